/*
 * Plays the level 5 scratch card under Robolectric, built after the player leaves with Home and
 * comes back. It checks the first picture, then shows that a short stroke plays the scratch sound
 * yet leaves the next control hidden. It then zigzags over the whole card and checks the finish:
 * the name shown and spoken, the stars and the finish sound. A click on next hides it again and
 * brings the second picture.
 */
package com.lanvotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvotix.free.R;
import com.winsontan520.WScratchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scratch card (level 5, started directly: the free level menu locks it). */
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {

    @Test
    public void scratchingPastTheLimitUncoversThePicture() throws Exception {
        Host.supplyMedia();
        GlobalVariables globals = (GlobalVariables) RuntimeEnvironment.getApplication();
        globals.selectedCategory = 1;
        globals.selectedLevel = 0;
        // The player leaves with Home and comes back first.
        level5 level = Robolectric.buildActivity(level5.class).setup().userLeaving().pause().stop().restart().resume().get();
        // The background is matched by the resource id it was created from, read through its
        // Robolectric shadow.
        assertEquals(R.drawable.animals_p1, shadowOf(level.findViewById(R.id.background).getBackground()).getCreatedFromResId());
        WScratchView card = level.findViewById(R.id.scratch_view);
        View next = level.findViewById(R.id.next_str);

        // A short scratch plays its sound but uncovers too little.
        Host.touch(card, MotionEvent.ACTION_DOWN, 50, 50);
        // Checked right after the down event, so the sound must start with the touch, not with the
        // move.
        assertTrue(Host.played(level, "player", R.raw.scratch));
        Host.touch(card, MotionEvent.ACTION_MOVE, 150, 50);
        Host.touch(card, MotionEvent.ACTION_UP, 150, 50);
        assertEquals(View.INVISIBLE, next.getVisibility());

        // Rows 30 px apart with a 40 px finger clear the whole card.
        Host.touch(card, MotionEvent.ACTION_DOWN, 0, 0);
        // Each pass draws two rows: right along y, down 30, left along y + 30, then down to y +
        // 60. Running to height + 30 puts a row at or past the bottom edge; for a height of 100
        // the rows fall at 0, 30, 60, 90, 120 and 150.
        for (int y = 0; y < card.getHeight() + 30; y += 60) {
            Host.touch(card, MotionEvent.ACTION_MOVE, card.getWidth(), y);
            Host.touch(card, MotionEvent.ACTION_MOVE, card.getWidth(), y + 30);
            Host.touch(card, MotionEvent.ACTION_MOVE, 0, y + 30);
            Host.touch(card, MotionEvent.ACTION_MOVE, 0, y + 60);
        }
        // Lifting the finger is what makes the card report whether every one of its pixels was
        // cleared.
        Host.touch(card, MotionEvent.ACTION_UP, 0, card.getHeight());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("Cat", ((TextView) level.findViewById(R.id.vehiclename)).getText().toString());
        assertEquals("Cat", shadowOf((android.speech.tts.TextToSpeech) Host.field(level, "tts")).getLastSpokenText());
        assertEquals(View.VISIBLE, level.findViewById(R.id.stars_animation).getVisibility());
        assertTrue(Host.played(level, "player", R.raw.finish));

        next.performClick();
        // The click must both hide next and swap the background to the second picture.
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(R.drawable.animals_p2, shadowOf(level.findViewById(R.id.background).getBackground()).getCreatedFromResId());
    }
}
