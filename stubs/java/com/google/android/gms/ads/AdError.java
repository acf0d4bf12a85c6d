/* Stand-in for Mobile Ads (not reachable here): an ad's error. The stand-in's ads never fail. */
package com.google.android.gms.ads;

public class AdError {
}
