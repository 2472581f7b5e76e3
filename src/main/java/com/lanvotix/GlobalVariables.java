/*
 * Application-wide state that activities read through getApplication(): the chosen category, level
 * and stage, plus ad objects.
 */
package com.lanvotix;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class GlobalVariables extends Application {
    public int selectedCategory;
    public int selectedLevel;
    public int selectedStage;
    public AdRequest adRequest;
    public RewardedVideoAd rewardedAd;
}
