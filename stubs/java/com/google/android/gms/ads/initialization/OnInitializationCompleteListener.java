/* Stand-in for Mobile Ads (not reachable here): told when initialisation ends. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
