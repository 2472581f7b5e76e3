/*
 * Tests the splash screen under Robolectric, each on a fresh MainSplash built after Host supplies
 * the media. The GameView toys are checked for toggling on touch, moving when dragged, sliding
 * each frame, and ending their render loop when the surface goes. The store panel is opened from
 * the Menu control, and a code box opens the store only for the exact code and only online. Play
 * and Back both lead on to Category.
 */
package com.lanvotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvotix.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The splash: its toys, its store panel and the way on to the categories. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Built anew for each test by start.
     */
    private MainSplash splash;

    @Before
    public void start() {
        Host.supplyMedia();
        splash = Robolectric.buildActivity(MainSplash.class).setup().get();
    }

    /**
     * Finds a control by its shown text, which Android matches by containment, ignoring case. The
     * first match is used, and finding none throws.
     */
    private View control(String text) {
        ArrayList<View> found = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void toysToggleOnTouchAndMoveWhenDragged() throws Exception {
        GameView toys = splash.findViewById(R.id.jabba);
        // Where drawFrame places figure 1 once the surface is drawn.
        toys.button1Left = 10;
        toys.button1Right = 10 + toys.button1Width * 2;
        toys.buttonTop = 300;
        toys.buttonBottom = 300 + toys.button1Height * 2;
        assertEquals("Beep beep!", Host.field(toys, "buttonLabel"));

        // A press toggles the figure's state from 0 to 1 and plays its sound.
        Host.touch(toys, MotionEvent.ACTION_DOWN, 20, 310);
        assertEquals(1, toys.button1State);
        assertTrue(Host.played(toys, "mediaPlayer", toys.button1SoundId));
        toys.button1Frame = 1;
        Host.touch(toys, MotionEvent.ACTION_MOVE, 70, 350);
        // Dragging keeps the animation going: no toggle, no sound.
        assertEquals(1, toys.button1Frame);
        // The drag from (20, 310) to (70, 350) moves the figure by (50, 40): left goes from 10 to
        // 60 and top from 300 to 340.
        assertEquals(60, toys.button1Left, 0.01);
        assertEquals(340, toys.buttonTop, 0.01);
        Host.touch(toys, MotionEvent.ACTION_UP, 70, 350);
        // A fresh tap at (80, 360) lies inside the moved figure and toggles it back to 0.
        Host.touch(toys, MotionEvent.ACTION_DOWN, 80, 360);
        Host.touch(toys, MotionEvent.ACTION_UP, 80, 360);
        assertEquals(0, toys.button1State);

        // Figure 1 slides while unpressed; figure 2 only while pressed; figure 3 starts pressed.
        toys.frameRate = 30;
        toys.button2Left = 100;
        float left1 = toys.button1Left, left2 = toys.button2Left;
        float left3 = (float) Host.field(toys, "button3Left");
        toys.updateScene();
        assertTrue(toys.button1Left > left1);
        assertEquals(left2, toys.button2Left, 0);
        assertTrue((float) Host.field(toys, "button3Left") > left3);
        // With both figures pressed the rules reverse: figure 1 stays put and figure 2 moves left.
        toys.button1State = 1;
        toys.button2State = 1;
        left1 = toys.button1Left;
        toys.updateScene();
        assertEquals(left1, toys.button1Left, 0);
        assertTrue(toys.button2Left < left2);
    }

    @Test
    public void lostSurfaceEndsTheRenderLoopAndCodeMadeToysRelease() throws Exception {
        GameView toys = splash.findViewById(R.id.jabba);
        // A live loop that skips drawing (as while a touch is handled); then the surface goes.
        Field touching = GameView.class.getDeclaredField("touching");
        // touching is private, so it is set by reflection.
        touching.setAccessible(true);
        touching.set(toys, true);
        toys.renderThread = new Thread(toys);
        toys.renderThread.start();
        // surfaceDestroyed runs on its own thread so that, if it never returns, the 2 s join times
        // out and the assertion fails instead of the test hanging.
        Thread host = new Thread(() -> toys.surfaceDestroyed(toys.holder));
        host.start();
        host.join(2000);
        assertFalse(host.isAlive());

        // Made in code there are no figures to load; the view still starts and releases.
        new GameView(splash).release();
    }

    @Test
    public void storePanelTogglesAndHides() {
        Button play = splash.findViewById(R.id.next_btn);
        control("Menu").performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        control("Menu").performClick();
        assertEquals(View.INVISIBLE, play.getVisibility());
        // Open, Full Version, then Close leaves the play button hidden, and the next Menu click
        // shows it again, so Close leaves the toggle closed.
        control("Menu").performClick();
        control("Full Version").performClick();
        control("Close").performClick();
        assertEquals(View.INVISIBLE, play.getVisibility());
        control("Menu").performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    /**
     * Opens the code box, submits the code and returns the activity it started, or null.
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only its
     * own.
     */
    private Intent enterCode(String code) {
        splash.findViewById(R.id.button2).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.entercode).getVisibility());
        ((EditText) splash.findViewById(R.id.editText)).setText(code);
        splash.findViewById(R.id.enterbutton).performClick();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.entercode).getVisibility());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void theCodeOpensTheStoreOnlyOnline() {
        assertEquals("market://details?id=com.lanvotix.full", enterCode("MyGames").getDataString());
        // The code is matched case-sensitively, an empty code opens nothing, and after
        // Host.setOnline(false) even the right code opens nothing.
        assertNull(enterCode("mygames"));
        assertNull(enterCode(""));
        Host.setOnline(false);
        assertNull(enterCode("MyGames"));
    }

    @Test
    public void playAndBackStopTheSplashAndOpenCategories() throws Exception {
        GameView toys = splash.findViewById(R.id.jabba);
        splash.findViewById(R.id.next_btn).performClick();
        assertEquals(Category.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Leaving by play leaves the splash's music field null and the toys' running flag false.
        assertNull(Host.field(splash, "music"));
        assertFalse(toys.running);

        MainSplash again = Robolectric.buildActivity(MainSplash.class).setup().get();
        // The Back key leads to Category too, again with the music field left null.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Category.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(Host.field(again, "music"));
    }
}
