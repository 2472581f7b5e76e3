/*
 * Launches the app from its launcher intent and follows it through the loading dialog and the
 * splash screen's music, title font and figure widths. It ends once the dialog closes, when the
 * rewarded ad must be loaded. A printout of the visible view tree goes to standard output.
 */
package com.lanvotix;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.lanvotix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way Android does, from the manifest's launcher activity, and prints what its
 * screen shows (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheSplash() throws Exception {
        // Media info is supplied before the activity exists, so that the intro music can be
        // prepared and played under the shadow player.
        Host.supplyMedia();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the launch intent's component, so the test follows
        // whatever activity the manifest marks as launcher. Only create() runs at first, so the
        // dialog can be checked before start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).create();
        // Right after creation, the latest dialog is expected to be the loading dialog.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        System.out.println("Dialog \"" + loading.getWindow().getAttributes().getTitle() + "\" showing");
        Activity splash = controller.start().resume().visible().get();
        MediaPlayer music = (MediaPlayer) Host.field(splash, "music");
        GameView figures = splash.findViewById(R.id.jabba);
        System.out.println(Host.describe(splash) + "Intro music playing: " + music.isPlaying()
                + "\nFigures in jabba, frames " + figures.button1Width + ", " + figures.button2Width
                + " and " + figures.button3Width + " px wide");

        assertTrue(music.isPlaying());
        assertNotEquals(Typeface.DEFAULT, ((TextView) splash.findViewById(R.id.gamename)).getTypeface());
        // The three frame widths are read only after visible(), and each must be above zero.
        assertTrue(figures.button1Width > 0 && figures.button2Width > 0 && figures.button3Width > 0);

        // Runs the looper in steps of 25 ms for at most 600 rounds until the dialog closes. Only
        // then is the rewarded ad expected to be loaded.
        Host.idleUntil(() -> !loading.isShowing());
        assertTrue(((GlobalVariables) splash.getApplication()).rewardedAd.isLoaded());
    }
}
