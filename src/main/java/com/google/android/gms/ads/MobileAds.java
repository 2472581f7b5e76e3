/*
 * Static entry points for ad set-up that forward each call to the one shared MobileAdsSetup
 * instance, so initialisation and rewarded-ad requests reach the same object; Settings only
 * carries a set-up configuration across to it.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.internal.MobileAdsSetup;
import com.google.android.gms.internal.SetupConfiguration;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        initialize(context, applicationId, null);
    }

    @Deprecated
    public static void initialize(Context context, String applicationId, Settings settings) {
        // A null settings becomes a null configuration instead of being dereferenced, which the
        // two-argument overload relies on.
        MobileAdsSetup.getInstance().initialize(context, applicationId, settings == null?null:settings.getConfiguration());
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return MobileAdsSetup.getInstance().getRewardedVideoAdInstance(context);
    }

    public static final class Settings {
        private SetupConfiguration configuration;

        final SetupConfiguration getConfiguration() {
            return this.configuration;
        }
    }
}
