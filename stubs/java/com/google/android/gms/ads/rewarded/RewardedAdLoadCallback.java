// Stand-in for play-services-ads (not served by Maven Central): told when a RewardedAd has loaded
// or failed to.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
