// Stand-in for play-services-ads (not served by Maven Central): an older rewarded video ad that is
// loaded once given an ad unit id, used up when shown or destroyed; pause and resume do nothing.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = adUnitId != null && !adUnitId.isEmpty();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }

    public void destroy(Context context) {
        loaded = false;
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
