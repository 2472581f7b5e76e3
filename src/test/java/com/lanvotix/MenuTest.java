/*
 * Checks three screens built over the shared application: the level menu for a chosen category,
 * the picture level stepping through items with speech, and the puzzle menu. Navigation is judged
 * by the class name of the next started activity.
 */
package com.lanvotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvotix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The level menu, the picture level and the puzzle menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * The test application is the app's GlobalVariables, so the fields set here are the ones the
     * activities read in onCreate.
     */
    private static GlobalVariables globals() {
        return (GlobalVariables) RuntimeEnvironment.getApplication();
    }

    private static String started(Activity activity) {
        // Throws NullPointerException when nothing was started, so it is used only where a start
        // is expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void levelMenuOpensTheFreeLevelsOnly() {
        new AdHelper(RuntimeEnvironment.getApplication()).initAds();
        // Category 1 has the prefix animals_, hence the animals_b5 background.
        globals().selectedCategory = 1;
        Main menu = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(R.drawable.animals_b5, shadowOf(menu.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adView).getVisibility());

        menu.findViewById(R.id.imageButton1).performClick();
        assertEquals(level2.class.getName(), started(menu));
        menu.findViewById(R.id.imageButton2).performClick();
        assertEquals(level3_menu.class.getName(), started(menu));
        // The last three buttons are not clickable, and clicking them anyway starts nothing, as
        // the null check after the loop confirms.
        for (int button : new int[] {R.id.imageButton3, R.id.imageButton4, R.id.imageButton5}) {
            assertFalse(menu.findViewById(button).isClickable());
            menu.findViewById(button).performClick();
        }
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.findViewById(R.id.goback).performClick();
        assertEquals(Category.class.getName(), started(menu));
        // goback starts the category screen and finishes the menu. A back key down on a new menu
        // starts the same screen.
        assertTrue(menu.isFinishing());
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Category.class.getName(), started(again));
    }

    @Test
    public void pictureLevelShowsAndSaysEachItemInTurn() {
        globals().selectedCategory = 0;
        // level2 adds one to selectedLevel before showing, so 14 becomes 15: image vehicles_15 and
        // name index 14, the last of category 0's 15 items.
        globals().selectedLevel = 14;
        level2 level = Robolectric.buildActivity(level2.class).setup().get();
        // The engine is ready.
        shadowOf(level.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Excavator", ((TextView) level.findViewById(R.id.vehiclename)).getText().toString());
        assertEquals(R.drawable.vehicles_15, shadowOf(((android.widget.ImageView) level.findViewById(R.id.vehicle)).getDrawable()).getCreatedFromResId());
        assertEquals("Excavator", shadowOf(level.tts).getLastSpokenText());

        level.findViewById(R.id.next).performClick();
        assertTrue(level.isFinishing());
        Intent next = shadowOf(level).getNextStartedActivity();
        // The next level reads selectedLevel 15, adds one to get 16, and since 16 is more than 15
        // it wraps to 1. Item index 0 is therefore shown.
        level2 following = Robolectric.buildActivity(level2.class, next).setup().get();
        assertEquals("Fire Engine", ((TextView) following.findViewById(R.id.vehiclename)).getText().toString());

        following.findViewById(R.id.goback).performClick();
        assertTrue(following.isFinishing());
        // goback runs exitLevel, which shuts the engine down before finishing.
        assertTrue(shadowOf(following.tts).isShutdown());
        level2 again = Robolectric.buildActivity(level2.class).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full back press, down then up, finishes a fresh level.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void puzzleMenuOpensBothPuzzles() {
        // Each puzzle button opens its own puzzle screen, and goback returns to the level menu and
        // finishes.
        level3_menu menu = Robolectric.buildActivity(level3_menu.class).setup().get();
        menu.findViewById(R.id.imageButton1).performClick();
        assertEquals(level3_1.class.getName(), started(menu));
        menu.findViewById(R.id.imageButton2).performClick();
        assertEquals(level3_2.class.getName(), started(menu));
        menu.findViewById(R.id.goback).performClick();
        assertEquals(Main.class.getName(), started(menu));
        assertTrue(menu.isFinishing());
    }
}
