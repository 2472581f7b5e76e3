package com.lanvotix;

import android.app.Application;

import com.google.android.gms.ads.c_2;

/**
 * Process-wide state shared by the activities; Main casts getApplication() to this type.
 */
public class GlobalVariables extends Application {
    public int selectedCategory;
    public int selectedLevel;
    public int selectedStage;
    public c_2 adRequest;
    public com.google.android.gms.ads.reward.b rewardedAd;
}
