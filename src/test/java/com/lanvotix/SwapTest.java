/*
 * Tests the level 6 swap puzzle on a 3 by 3 grid under Robolectric. start selects category 0,
 * stage 0, and reads the level's tiles table. Each row of that table holds a cell's four neighbour
 * cells, with −1 at the border, and at index 4 the piece now in that cell. fling drags a finger
 * across one tile. One test checks the neighbour table and flings at the border; the other sorts
 * every piece home with flings, then checks the finish, the image toggle and the start of the next
 * level.
 */
package com.lanvotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvotix.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The swap puzzle (level 6, started directly: the free level menu locks it). */
@RunWith(RobolectricTestRunner.class)
public class SwapTest {
    private level6 level;
    private int[][] tiles;

    @Before
    public void start() throws Exception {
        Host.supplyMedia();
        GlobalVariables globals = (GlobalVariables) RuntimeEnvironment.getApplication();
        globals.selectedCategory = 0;
        globals.selectedStage = 0;
        level = Robolectric.buildActivity(level6.class).setup().get();
        tiles = (int[][]) Host.field(level, "tiles");
    }

    /** A fling on the cell's tile, 150 px across or down the screen (negative: left or up). */
    private void fling(int cell, float dx, float dy) {
        // The grid's child at the cell's index is taken as that cell's tile. The touch points are
        // in the tile's own coordinates: from (150, 150), through the midpoint, to 150 px away, 10
        // ms apart.
        View tile = ((ViewGroup) level.findViewById(R.id.grid)).getChildAt(cell);
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150 + dx / 2, 150 + dy / 2, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150 + dx, 150 + dy, 0));
        // Idles the main looper for 200 ms so that anything the fling posted has run before the
        // next check.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void neighboursFollowTheColumnByColumnGrid() {
        // Row i lists cell i's neighbours as up, down, left and right, with cells numbered down
        // each column; −1 marks the edge. Cell 4 has 3 above, 5 below, 1 to the left and 7 to the
        // right.
        int[][] expected = {{-1, 1, -1, 3}, {0, 2, -1, 4}, {1, -1, -1, 5}, {-1, 4, 0, 6}, {3, 5, 1, 7},
                {4, -1, 2, 8}, {-1, 7, 3, -1}, {6, 8, 4, -1}, {7, -1, 5, -1}};
        for (int i = 0; i < 9; i++) {
            for (int side = 0; side < 4; side++) assertEquals(expected[i][side], tiles[i][side]);
        }
        // A fling toward the border moves nothing.
        int piece = tiles[0][4];
        fling(0, -150, 0);
        fling(0, 0, -150);
        assertEquals(piece, tiles[0][4]);
    }

    @Test
    public void swappingEveryPieceHomeSolvesThePuzzle() throws Exception {
        // Sorted along a path through neighbouring cells, each swap a fling.
        int[] path = {0, 1, 2, 5, 4, 3, 6, 7, 8};
        // place gives each cell's position on the snake path: down column 0, up column 1, then
        // down column 2. Bubble-sorting the pieces by the place of their home cell needs at most 8
        // passes over the 8 adjacent pairs; 9 are run.
        int[] place = new int[9];
        for (int i = 0; i < 9; i++) place[path[i]] = i;
        for (int pass = 0; pass < 9; pass++) {
            for (int i = 0; i < 8; i++) {
                int a = path[i], b = path[i + 1];
                if (place[tiles[a][4]] > place[tiles[b][4]]) {
                    int step = b - a;
                    // The step picks the fling: 3 is right, −3 left, 1 down and −1 up. From cell 2
                    // to cell 5 the step is 3, a fling of (150, 0).
                    fling(a, step == 3 ? 150 : step == -3 ? -150 : 0, step == 1 ? 150 : step == -1 ? -150 : 0);
                    // Either sound is accepted, since the last swap may be the one that finishes
                    // the puzzle.
                    assertTrue(Host.played(level, "player", R.raw.move) || Host.played(level, "player", R.raw.finish));
                }
            }
        }
        for (int i = 0; i < 9; i++) assertEquals(i, tiles[i][4]);
        assertTrue(Host.played(level, "player", R.raw.finish));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, level.findViewById(R.id.next).getVisibility());

        Button show = level.findViewById(R.id.button);
        show.performClick();
        assertEquals(View.VISIBLE, level.findViewById(R.id.image).getVisibility());
        assertEquals("Hide Image", show.getText().toString());
        show.performClick();
        assertEquals(View.INVISIBLE, level.findViewById(R.id.image).getVisibility());

        // next must end this activity and start level6 again.
        level.findViewById(R.id.next).performClick();
        assertTrue(level.isFinishing());
        assertEquals(level6.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
    }
}
