/* Stand-in for Audience Network (not reachable here): it only lets the call run. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
