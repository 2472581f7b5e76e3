/*
 * Plays each puzzle screen through with faked touch and drag events: one wrong drop, then each
 * piece onto the slot its tag names, then the finish sound, speech and stars, then the balloon
 * round. The round ends by starting the same puzzle again for the next stage. Sounds are checked
 * against the data source given to the screen's player, which Host.supplyMedia makes comparable by
 * raw-resource offset. A separate test checks that back returns to the puzzle menu.
 */
package com.lanvotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvotix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.concurrent.TimeUnit;


/** The 4- and 9-piece puzzles, each followed by its balloon round. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    private static void send(View slot, int action) {
        // Only the action is set on the event; no local state or clip data is attached.
        slot.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build());
    }

    /** Drags the piece onto the slot, as Android reports it to the slots' listeners. */
    private static void drag(View piece, View slot, View[] slots) {
        // The touch is expected to start a drag and hide the piece, which the next assertion
        // checks.
        Host.touch(piece, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.INVISIBLE, piece.getVisibility());
        send(slot, DragEvent.ACTION_DRAG_ENTERED);
        send(slot, DragEvent.ACTION_DROP);
        // Every slot receives DRAG_ENDED, whether or not the drop landed on it, so each slot's
        // listener sees the drag finish.
        for (View each : slots) send(each, DragEvent.ACTION_DRAG_ENDED);
    }

    private void solve(Class<? extends Activity> type, int pieces) throws Exception {
        Host.supplyMedia();
        GlobalVariables globals = (GlobalVariables) RuntimeEnvironment.getApplication();
        // Stage 0 gives the solved picture its Dump Truck label, and after the round the stage
        // must have moved to 1.
        globals.selectedStage = 0;
        // The player leaves with Home and comes back before solving it.
        Activity puzzle = Robolectric.buildActivity(type).setup().userLeaving().pause().stop().restart().resume().get();
        ViewGroup tray = puzzle.findViewById(R.id.pieceslayout);
        View[] slots = new View[pieces];
        for (int i = 0; i < pieces; i++) {
            slots[i] = puzzle.findViewById(puzzle.getResources().getIdentifier("puzzle" + (i + 1), "id", puzzle.getPackageName()));
            // Slot tags are the strings "1" up to the piece count. A piece with Integer tag t
            // belongs at array index t - 1.
            assertEquals(String.valueOf(i + 1), slots[i].getTag());
        }
        View first = tray.getChildAt(0);
        int tag = (Integer) first.getTag();
        // tag % pieces always lands on a wrong slot. For t below n it gives index t, one past t -
        // 1; for t equal to n it gives 0 instead of n - 1. With 4 pieces, tag 4 goes to index 0,
        // which is slot "1".
        drag(first, slots[tag % pieces], slots);
        // The rejected piece becomes visible again, and the wrong sound is set on the player.
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(Host.played(puzzle, "player", R.raw.wrong));

        for (int i = 0; i < pieces; i++) {
            View piece = tray.getChildAt(i);
            drag(piece, slots[(Integer) piece.getTag() - 1], slots);
            assertEquals(View.INVISIBLE, piece.getVisibility());
            // The final drop is checked for the finish sound after the loop, not for the correct
            // sound.
            if (i < pieces - 1) assertTrue(Host.played(puzzle, "player", R.raw.correct));
        }
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.vehicle).getVisibility());
        assertEquals("Dump Truck", ((TextView) puzzle.findViewById(R.id.label)).getText().toString());
        assertTrue(Host.played(puzzle, "player", R.raw.finish));
        assertEquals("Dump Truck", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // Two seconds of looper time run before the stars are expected to be visible.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.stars_animation).getVisibility());

        // Balloons rise; the round ends with the tenth that is popped or escapes, and the next
        // picture opens. (Robolectric runs each balloon's whole rise at once: each escapes.)
        Host.idleUntil(puzzle::isFinishing);
        assertEquals(type.getName(), shadowOf(puzzle).getNextStartedActivity().getComponent().getClassName());
        // The ten counted balloons are read from whichever field name each screen uses.
        assertEquals(10, Host.field(puzzle, type == level3_1.class ? "poppedCount" : "popCount"));
        assertEquals(1, globals.selectedStage);
    }

    @Test
    public void backReturnsToThePuzzleMenu() {
        // For both screens, goback finishes the puzzle and opens the puzzle menu.
        for (Class<? extends Activity> type : List.of(level3_1.class, level3_2.class)) {
            Activity puzzle = Robolectric.buildActivity(type).setup().get();
            puzzle.findViewById(R.id.goback).performClick();
            assertTrue(puzzle.isFinishing());
            assertEquals(level3_menu.class.getName(), shadowOf(puzzle).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void fourPiecePuzzle() throws Exception {
        solve(level3_1.class, 4);
    }

    @Test
    public void ninePiecePuzzle() throws Exception {
        solve(level3_2.class, 9);
    }
}
