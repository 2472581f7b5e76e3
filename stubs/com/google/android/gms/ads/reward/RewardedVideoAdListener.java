// Stand-in for the ads SDK's rewarded video listener (no registry here serves the SDK; ad services
// are not rebuilt).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** The ad has loaded. */
    void onRewardedVideoAdLoaded();

    /** The ad failed to load, with an error code. */
    void onRewardedVideoAdFailedToLoad(int code);

    /** The player earned the reward. */
    void onRewarded(RewardItem reward);

    /** The ad opened. */
    void onRewardedVideoAdOpened();

    /** The video started. */
    void onRewardedVideoStarted();

    /** The ad closed. */
    void onRewardedVideoAdClosed();

    /** The player left the application from the ad. */
    void onRewardedVideoAdLeftApplication();
}
