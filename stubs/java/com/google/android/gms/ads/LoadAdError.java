/* Stand-in for Mobile Ads (not reachable here): a failed load. The stand-in's loads always fill. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
