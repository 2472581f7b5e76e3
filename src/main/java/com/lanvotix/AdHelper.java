package com.lanvotix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;

public class AdHelper {
    public String adUnitId = "ca-app-pub-0000000000000000~0000000000";
    private GlobalVariables application;
    public Context context;
    private com.google.android.gms.ads.reward.b rewardedAd;
    private c_2 adRequest;

    /**
     * The application context must be a GlobalVariables, or this cast throws.
     */
    public AdHelper(Context mContext) {

        this.context = mContext;
        application = (GlobalVariables) context.getApplicationContext();
    }

    public boolean isOnline() {
        // Type 0 is mobile and type 1 is Wi-Fi; any other network type counts as offline. This
        // needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(0);
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(1);
		return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED ||
				wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Does nothing when offline, or unless the application object holds both the request and the
     * ad.
     */
    public void loadRewardedAd() {
		if (isOnline()) {
			rewardedAd = application.rewardedAd;
			adRequest = application.adRequest;
			if (adRequest != null && rewardedAd != null) {
				rewardedAd.a("ca-app-pub-0000000000000000/0000000000", adRequest);
			}
		}

    }

	public void initAds() {
		if (isOnline()) {
			h.a(context, adUnitId);
			adRequest = new c_2.a_2()
					.b("B3EEABB8EE11C2BE770B684D95219ECB")
					.b("EEA0DE8213E8BA79CAA3B3CFF4BDDF5E")
					.b("DD694F5B64A1DFDB6120A59A441D669F")
					.a();
			rewardedAd = h.a(context);
			// Stored in the application so that each dialog's own AdHelper can reach them.
			application.adRequest = adRequest;
			application.rewardedAd = rewardedAd;
		}

    }


}
