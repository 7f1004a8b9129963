/*
 * Multiplies dp by the display density with no rounding, so 16 dp at density 2.0 gives 32.0 and
 * 0.5 dp at 1.5 gives 0.75.
 */
package shared.common.utils.android.view.metrics;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels on the screen of a context.
 */
public final class DpUtil {

    private DpUtil() {
    }

    public static double dpToPx(double dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
