/*
 * Drives one balloon view under Robolectric. The setup starts its rise; each test then idles the
 * main looper and reads what the listener was told: for a rise left alone, for a double touch, and
 * for a pop set from code.
 */
package app.balloon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanvotix.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Robolectric runs a view's whole animation in its first frame, on the next idle. */
@RunWith(RobolectricTestRunner.class)
public class BalloonViewTest {
    /** The context that hears what becomes of its balloons, as a puzzle screen does. */
    static class Listener extends ContextWrapper implements BalloonView.BalloonListener {
        /**
         * Holds one entry per callback, in call order: true for a pop and false for an escape.
         * Each test checks both the value and that exactly one report, or none, arrived.
         */
        final List<Boolean> reports = new ArrayList<>();

        Listener() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onBalloonStateChanged(BalloonView balloonView, boolean popped) {
            reports.add(popped);
        }
    }

    private Listener listener;
    private BalloonView balloon;

    @Before
    public void rise() {
        listener = new Listener();
        // The listener is handed to the view only as its context, so any report the tests see
        // reaches it through that context.
        balloon = new BalloonView(listener, 0xFFFF0000, 150, "balloon", false);
        // The first test pins the effect of these arguments: y reads 1000 before the looper runs
        // and -500 after it.
        balloon.startAnimation(1000, 2000, true);
    }

    private void touch() {
        long now = SystemClock.uptimeMillis();
        // Builds an ACTION_DOWN at (5, 5), using the current uptime as both the down time and the
        // event time. Calling it twice in a row models a double tap.
        balloon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void risesToTheEndThenEscapes() {
        assertEquals(1000, balloon.getY(), 0);
        ShadowLooper.idleMainLooper();
        assertEquals(-500, balloon.getY(), 0);
        // A rise left untouched ends with a single false report.
        assertEquals(List.of(false), listener.reports);
    }

    @Test
    public void firstTouchPopsOnce() {
        touch();
        touch();
        ShadowLooper.idleMainLooper();
        // Two touches before the looper runs still yield only one true report, and the view's
        // drawable switches to the burst image.
        assertEquals(List.of(true), listener.reports);
        assertEquals(R.drawable.bubble_burst, shadowOf(balloon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void setPoppedStopsWithoutReport() {
        balloon.setPopped(true);
        ShadowLooper.idleMainLooper();
        // After setPopped(true) and a full idle, nothing at all is reported, neither a pop nor an
        // escape.
        assertTrue(listener.reports.isEmpty());
    }
}
