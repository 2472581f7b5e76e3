package com.lanvotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvotix.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The rotation puzzle (level 4, started directly: the free level menu locks it). */
@RunWith(RobolectricTestRunner.class)
public class RotationTest {
    private level4 level;

    @Before
    public void start() {
        Host.supplyMedia();
        GlobalVariables globals = (GlobalVariables) RuntimeEnvironment.getApplication();
        globals.selectedCategory = 2;
        globals.selectedLevel = 0;
        // Paused and resumed once, as when the player leaves and comes back.
        level = Robolectric.buildActivity(level4.class).setup().pause().resume().get();
    }

    /** One drag round the ring's centre, clockwise by the angle, from 45 degrees past the top. */
    private void turn(float degrees) {
        Rect ring = new Rect();
        level.rotatingImage.getGlobalVisibleRect(ring);
        double from = Math.toRadians(45), to = Math.toRadians(45 + degrees);
        float x0 = ring.centerX() + (float) (100 * Math.sin(from)), y0 = ring.centerY() - (float) (100 * Math.cos(from));
        float x1 = ring.centerX() + (float) (100 * Math.sin(to)), y1 = ring.centerY() - (float) (100 * Math.cos(to));
        long t = SystemClock.uptimeMillis();
        level.rotatingImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        level.rotatingImage.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x1, y1, 0));
        level.rotatingImage.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void dragAngleIsTheTurnRoundTheCentre() {
        float ring = level.rotatingImage.getRotation();
        turn(90);
        assertEquals(90, level.dragAngle, 0.01);
        assertEquals(ring + 90, level.rotatingImage.getRotation(), 0.01);
    }

    @Test
    public void aligningTheHalvesShowsThePicture() throws Exception {
        // Turns planned by the game's rules: a turn within the ring's start angle moves the
        // halves by a tenth of it, a larger one by a tenth of it less 36 degrees; a turn under
        // 15 degrees stays within the touch slop.
        for (int i = 0; i < 60 && level.vehicleImage.getVisibility() != View.VISIBLE; i++) {
            float halves = level.leftHalfImage.getRotation(), ring = level.leftStartAngle;
            float left = 10 * (360 * (float) Math.ceil((halves - 0.5) / 360) + 0.5f - halves);
            float d = left >= 15 && left < ring - 1 && left <= 350 ? left
                    : ring >= 31 && left >= 30 ? Math.min(Math.min(ring - 1, 350), left - 15) : 350 - ring;
            turn(d);
        }
        assertEquals(View.VISIBLE, level.vehicleImage.getVisibility());
        assertEquals(View.VISIBLE, level.findViewById(R.id.next).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, level.findViewById(R.id.stars_animation).getVisibility());
        assertEquals("Watermelon", level.vehicleNameView.getText().toString());
        assertEquals("Watermelon", shadowOf(level.tts).getLastSpokenText());
        assertTrue(Host.played(level, "player", R.raw.finish));

        level.findViewById(R.id.next).performClick();
        assertTrue(level.isFinishing());
        level4 next = Robolectric.buildActivity(level4.class, shadowOf(level).getNextStartedActivity()).setup().get();
        assertEquals("Apple", next.vehicleName);
    }
}
