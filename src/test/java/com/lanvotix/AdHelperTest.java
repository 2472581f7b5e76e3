/*
 * Checks ad setup against the connectivity that Host fakes. Online, initAds fills the
 * application's ad request and rewarded ad, and a later load succeeds. Offline, neither call sets
 * or loads anything.
 */
package com.lanvotix;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private final GlobalVariables globals = (GlobalVariables) RuntimeEnvironment.getApplication();

    @Test
    public void onlineSetUpStoresAndLoadsTheRewardedAd() {
        Host.setOnline(true);
        AdHelper ads = new AdHelper(globals);
        assertTrue(ads.isOnline());
        ads.initAds();
        assertNotNull(globals.adRequest);
        assertFalse(globals.rewardedAd.isLoaded());
        // A fresh helper performs the load, so the ad found loaded is the one that initAds stored
        // on the globals.
        new AdHelper(globals).loadRewardedAd();
        assertTrue(globals.rewardedAd.isLoaded());
    }

    @Test
    public void offlineNothingIsSetUpOrLoaded() {
        Host.setOnline(true);
        new AdHelper(globals).initAds();
        Host.setOnline(false);
        AdHelper ads = new AdHelper(globals);
        assertFalse(ads.isOnline());
        ads.loadRewardedAd();
        assertFalse(globals.rewardedAd.isLoaded());
        // The fields are cleared first, so the null checks show that the offline initAds did not
        // set them again.
        globals.adRequest = null;
        globals.rewardedAd = null;
        ads.initAds();
        assertNull(globals.adRequest);
        assertNull(globals.rewardedAd);
    }
}
