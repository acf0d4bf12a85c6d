/* Stand-in for Mobile Ads (not reachable here): the reward a rewarded ad pays. */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
