// Stand-in for the ads SDK's set-up (no registry here serves the SDK; ad services are not
// rebuilt): it keeps the application id it was initialised with and hands out rewarded ads.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAdsSetup {
    private static final MobileAdsSetup instance = new MobileAdsSetup();
    private String applicationId;

    /** The one instance. */
    public static MobileAdsSetup getInstance() {
        return instance;
    }

    /** Initialises the ads for the application id. */
    public void initialize(Context context, String applicationId, SetupConfiguration configuration) {
        this.applicationId = applicationId;
    }

    /** A rewarded video ad. */
    public RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
