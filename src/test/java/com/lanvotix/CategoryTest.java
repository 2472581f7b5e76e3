/*
 * Runs the category screen after setting up ads the way the splash does. The tests cover the offer
 * shown at start, the exit question on back, unlocking a category by watching a rewarded ad, and a
 * locked category when the ad is not loaded or the network is down. The setup waits until the
 * credit view exists and the first category button has a click listener, which the screen has only
 * after the looper runs.
 */
package com.lanvotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.lanvotix.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The category screen: the offer, the level menus it opens and the categories to unlock. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    private Category category;

    @Before
    public void start() throws Exception {
        // The splash sets the ads up first.
        new AdHelper(RuntimeEnvironment.getApplication()).initAds();
        // setup() takes the activity through create, start, resume and visible.
        category = Robolectric.buildActivity(Category.class).setup().get();
        Host.idleUntil(() -> category.findViewById(R.id.credit) != null
                && category.findViewById(R.id.imageButton1).hasOnClickListeners());
    }

    private Intent started() {
        // Each call consumes the next started intent, so it returns null once no further activity
        // has been started.
        return shadowOf(category).getNextStartedActivity();
    }

    @Test
    public void offerThenVehiclesOpenTheLevelMenu() {
        // The first dialog shown is the loading dialog and the latest is the offer, so the offer
        // opens on top of it.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof SupportDialog);
        offer.findViewById(R.id.buy).performClick();
        // Buy starts a view intent whose data is the store page of the full app.
        assertEquals("market://details?id=com.lanvotix.full", started().getDataString());
        offer.findViewById(R.id.cancel).performClick();
        assertFalse(offer.isShowing());

        category.findViewById(R.id.imageButton1).performClick();
        Intent menu = started();
        assertEquals(Main.class.getName(), menu.getComponent().getClassName());
        // The first button opens the level menu, with category 0 both as the intent extra and in
        // the shared selectedCategory.
        assertEquals(0, menu.getIntExtra("categoryindex", -1));
        assertEquals(0, ((GlobalVariables) category.getApplication()).selectedCategory);
    }

    @Test
    public void backAsksBeforeExit() {
        // Both the down and the up event are sent. The question then appears, and the screen stays
        // open until it is answered.
        category.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        category.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to exit the game?", shadowOf(ask).getMessage());
        assertFalse(category.isFinishing());
        // The negative answer closes the question and keeps the screen open. The goback button
        // later asks the same question, and the positive answer finishes the activity.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertFalse(category.isFinishing());
        category.findViewById(R.id.goback).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(category.isFinishing());
    }

    @Test
    public void watchingTheAdUnlocksAnimals() throws Exception {
        ImageButton animals = category.findViewById(R.id.imageButton2);
        // A locked category starts nothing and opens the watch-ad offer instead.
        animals.performClick();
        assertNull(started());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof WatchAdDialog);
        // The credit view shows the category's number, whatever string holds it.
        ((TextView) category.findViewById(R.id.credit)).setText(String.valueOf(2));
        // With the credit view holding 2, watching closes the offer, gives the animals button its
        // unlocked picture and shows the stars animation.
        offer.findViewById(R.id.watch).performClick();
        assertFalse(offer.isShowing());
        assertEquals(R.drawable.animals_category, shadowOf(animals.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, category.findViewById(R.id.stars_animation).getVisibility());

        animals.performClick();
        assertEquals(Main.class.getName(), started().getComponent().getClassName());
        // The second button, now unlocked, opens the level menu and sets selectedCategory to 1.
        assertEquals(1, ((GlobalVariables) category.getApplication()).selectedCategory);
    }

    @Test
    public void lockedCategoryWithoutAdOrNetwork() {
        ImageButton vegetables = category.findViewById(R.id.imageButton3);
        GlobalVariables globals = (GlobalVariables) category.getApplication();
        // The rewarded ad has not loaded yet.
        globals.adRequest = null;
        // A fresh rewarded ad instance replaces the one set up earlier. The watch button therefore
        // only shows a toast, and the offer stays open.
        globals.rewardedAd = MobileAds.getRewardedVideoAdInstance(category);
        vegetables.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.watch).performClick();
        assertEquals("Video not loaded...Try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.buy).performClick();
        assertEquals("market://details?id=com.lanvotix.full", started().getDataString());
        offer.findViewById(R.id.cancel).performClick();
        assertFalse(offer.isShowing());
        // Cancelling leaves the vegetables button on its locked picture.
        assertEquals(R.drawable.vegetables_category_locked, shadowOf(vegetables.getBackground()).getCreatedFromResId());

        // Offline, a click shows the no-connection alert and starts nothing. The buy intent was
        // already consumed, so null here means no new start.
        Host.setOnline(false);
        vegetables.performClick();
        assertEquals("There is no internet connection", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertNull(started());
    }
}
