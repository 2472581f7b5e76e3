// Stand-in for WScratchView, a third-party scratch pad that no registry here serves: a plain cover
// over what lies beneath, which the finger clears in circles of the reveal size; the percentage
// scratched is the share of the cover's pixels that the finger really cleared.
package com.winsontan520;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WScratchView extends View {
    private boolean scratchable;
    private boolean scratchAll;
    private int revealSize = 30;
    private OnScratchCallback callback;
    private boolean[] cleared = new boolean[0];
    private int clearedCount;
    private final Path clearedPath = new Path();
    private float lastX, lastY;

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scratch callback. */
    public interface OnScratchCallback {
        /** The finger scratches. */
        void onScratching(boolean scratching);

        /** The percentage of the cover scratched away. */
        void onScratch(float percentage);

        /** The finger lifted; whether the whole cover is gone. */
        void onDetach(boolean isComplete);
    }

    public void setScratchable(boolean scratchable) {
        this.scratchable = scratchable;
    }

    /** The finger's size in px. */
    public void setRevealSize(int size) {
        this.revealSize = size;
    }

    public void setOnScratchCallback(OnScratchCallback callback) {
        this.callback = callback;
    }

    /** true uncovers all. */
    public void setScratchAll(boolean scratchAll) {
        this.scratchAll = scratchAll;
        invalidate();
    }

    /** Covers it again. */
    public void resetView() {
        scratchAll = false;
        cleared = new boolean[getWidth() * getHeight()];
        clearedCount = 0;
        clearedPath.reset();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scratchAll) {
            return;
        }
        canvas.save();
        canvas.clipPath(clearedPath, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.GRAY);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scratchable || scratchAll) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                callback.onScratching(true);
                clear(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The stroke between the last point and this one, in steps of a quarter finger.
                float dx = x - lastX, dy = y - lastY;
                int steps = (int) Math.ceil(Math.hypot(dx, dy) / Math.max(1, revealSize / 4f));
                for (int i = 1; i <= steps; i++) {
                    clear(lastX + dx * i / steps, lastY + dy * i / steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                callback.onDetach(clearedCount == cleared.length);
                return true;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        callback.onScratch(cleared.length == 0 ? 0f : clearedCount * 100f / cleared.length);
        invalidate();
        return true;
    }

    /** Clears the cover in a circle of the finger's size around (cx, cy). */
    private void clear(float cx, float cy) {
        float r = revealSize / 2f;
        int w = getWidth(), h = getHeight();
        for (int y = Math.max(0, (int) (cy - r)); y <= Math.min(h - 1, (int) (cy + r)); y++) {
            for (int x = Math.max(0, (int) (cx - r)); x <= Math.min(w - 1, (int) (cx + r)); x++) {
                if (!cleared[y * w + x] && (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) {
                    cleared[y * w + x] = true;
                    clearedCount++;
                }
            }
        }
        clearedPath.addCircle(cx, cy, r, Path.Direction.CW);
    }
}
