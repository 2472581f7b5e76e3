// Stand-in for the ads SDK's rewarded video ad (no registry here serves the SDK; ad services are
// not rebuilt): loading with a request makes it ready; showing a ready ad plays it through to its
// listener and spends it until it is loaded again; showing one that is not ready does nothing.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean ready;

    /** Loads an ad for the ad unit. */
    public void loadAd(String adUnitId, AdRequest request) {
        ready = true;
    }

    /** Sets the listener. */
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Whether an ad is ready to show. */
    public boolean isLoaded() {
        return ready;
    }

    /** Shows the ad: opened, started, the reward, closed. */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        }
    }
}
