package app.balloon.audio;

import android.content.Context;
import android.util.TypedValue;

public final class DpConverter {

    /**
     * Converts density-independent pixels to pixels for the context's display density. For
     * example, 150 dp at density 2 gives 300 px.
     *
     * @param dp      the size in dp
     * @param context the context
     * @return the size in pixels
     */
    public static int toPixels(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
