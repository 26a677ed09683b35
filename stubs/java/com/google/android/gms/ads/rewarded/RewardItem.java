// Stand-in for play-services-ads (not served by Maven Central): the reward a shown RewardedAd
// hands out; the app reads nothing from it.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
