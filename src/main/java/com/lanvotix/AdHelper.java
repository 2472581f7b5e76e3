/*
 * Wraps the mobile ads SDK: initAds starts the SDK, builds one ad request and one rewarded-video
 * object, and stores both on the GlobalVariables application object. loadRewardedAd later reads
 * them back from there to start a load. initAds must run first, because a load is skipped while
 * either shared field is null, and both methods do nothing while offline.
 */
package com.lanvotix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdHelper {
    public String applicationId = "ca-app-pub-0000000000000000~0000000000";
    private GlobalVariables application;
    public Context context;
    private RewardedVideoAd rewardedAd;
    private AdRequest adRequest;

    /**
     * The context's application object must be a GlobalVariables, or the cast below throws
     * ClassCastException.
     */
    public AdHelper(Context mContext) {

        this.context = mContext;
        application = (GlobalVariables) context.getApplicationContext();
    }

    /**
     * Returns true when either the mobile network (type 0) or the Wi-Fi network (type 1) is
     * connected; a type the device lacks counts as not connected.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(0);
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(1);
		return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED ||
				wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    public void loadRewardedAd() {
		if (isOnline()) {
			rewardedAd = application.rewardedAd;
			adRequest = application.adRequest;
			if (adRequest != null && rewardedAd != null) {
				rewardedAd.loadAd("ca-app-pub-0000000000000000/0000000000", adRequest);
			}
		}

    }

	public void initAds() {
		if (isOnline()) {
			MobileAds.initialize(context, applicationId);
			adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("EEA03EA99CA81B7469792B0C6257BC47")
					.addTestDevice("DDFCE87089375E00DC786622A9D1BEB6")
					.build();
			rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
			application.adRequest = adRequest;
			application.rewardedAd = rewardedAd;
		}

    }


}
