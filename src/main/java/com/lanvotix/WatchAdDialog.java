/*
 * Dialog that lets the user watch a rewarded video to unlock a locked category, buy the full app,
 * or cancel. onCreate takes the shared rewarded ad and request from GlobalVariables, which
 * AdHelper.initAds fills, and asks for a fresh load. Pressing watch registers this dialog as the
 * ad listener. The reward callback then reads the hosting activity's credit view to choose which
 * category button to unlock, plays a star animation over that button and closes the dialog.
 */
package com.lanvotix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanvotix.free.R;

public class WatchAdDialog extends Dialog implements
        android.view.View.OnClickListener, RewardedVideoAdListener {

	public Activity activity;
	public Button watchButton, buyButton, cancelButton;
	private RewardedVideoAd rewardedAd;
	private AdRequest adRequest;
	private AdHelper adHelper;
	private GlobalVariables application;
	private ImageButton starButton;



	public WatchAdDialog(Activity a) {
		super(a);

		this.activity = a;
	}

	// Centers the star animation over the unlocked button and plays it
	private void showStarsAnimation() {

		final ImageView starEffect = activity.findViewById(R.id.stars_animation);
		// Example: an effect 300 wide over a button 100 wide gives an offset of (300 - 100) / 2 =
		// 100, so the effect starts 100 px left of the button's x.
		int offsetX = (starEffect.getWidth() - starButton.getWidth()) / 2;
		int offsetY = (starEffect.getHeight() - starButton.getHeight()) / 2;
		starEffect.setTranslationX(starButton.getX() - offsetX);
		starEffect.setTranslationY(starButton.getY() - offsetY);

		AnimationDrawable starAnimation = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.stars_animation,null);
		starEffect.setImageDrawable(starAnimation);
		starEffect.setVisibility(View.VISIBLE);
		starAnimation.start();
	}


	/**
	 * After a watch tap has registered the listener, a load that finishes later shows the video at
	 * once, with no further tap.
	 */
	@Override
	public void onRewardedVideoAdLoaded() {
		rewardedAd.show();

	}

	@Override
	public void onClick(View v) {
		TextView message = activity.findViewById(R.id.credit);
		switch (v.getId()) {
		case R.id.buy:
			if (adHelper.isOnline() == true) {
				Intent biuntent = new Intent(Intent.ACTION_VIEW);

				biuntent.setData(Uri.parse("market://details?id=com.lanvotix.full"));
				try {

					activity.startActivity(biuntent);
				} catch (Exception e) {
					e.printStackTrace();

				}
				message.setText("");
			}
			break;
		case R.id.cancel:
			message.setText("");
			dismiss();
			break;
		// If rewardedAd.isLoaded() is false, a toast asks the user to retry and the dialog stays
		// open.
		case R.id.watch:
			// The listener is set here rather than in onCreate, so this dialog receives load and
			// reward callbacks only after the first watch tap.
			rewardedAd.setRewardedVideoAdListener(this);
			if (rewardedAd.isLoaded()) {
				rewardedAd.show();
			} else {
				Toast.makeText(activity, "Video not loaded...Try again.",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	@Override
	public void onRewardedVideoAdClosed() {
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.watch);
		application = (GlobalVariables) activity.getApplication();
		rewardedAd = application.rewardedAd;
		adRequest = application.adRequest;
		adHelper = new AdHelper(activity);
		adHelper.loadRewardedAd();
		watchButton = (Button) findViewById(R.id.watch);
		buyButton = (Button) findViewById(R.id.buy);
		cancelButton = (Button) findViewById(R.id.cancel);
		watchButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);

	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int code) {

	}

	// Reward earned: unlock the category whose number is shown in the credit view
	@Override
	public void onRewarded(RewardItem reward) {
		TextView status = activity.findViewById(
				R.id.credit);
		// The credit text must be exactly "2" or "3". Setting it to "2unlocked" stops the second
		// check from also matching, and any other value simply closes the dialog.
		if (status.getText().toString().equals("2")) {
			starButton = (ImageButton) activity.
					findViewById(R.id.imageButton2);
			// Builds the drawable name from the button's tag plus "_category"; getIdentifier
			// returns 0 when no drawable has that name.
			Integer drawableId = activity.getResources().getIdentifier(
					starButton.getTag() + "_category", "drawable",
					getContext().getPackageName());
			starButton.setBackgroundResource(drawableId);
			starButton.setClickable(true);
			status.setText("2unlocked");
			showStarsAnimation();
		}
		if (status.getText().toString().equals("3")) {
			starButton = (ImageButton) activity.
					findViewById(R.id.imageButton3);
			Integer drawableId = activity.getResources().getIdentifier(
					starButton.getTag() + "_category", "drawable",
					getContext().getPackageName());
			starButton.setBackgroundResource(drawableId);
			starButton.setClickable(true);
			status.setText("3unlocked");
			showStarsAnimation();
		}
		dismiss();
	}

}
