package app.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static Resources systemResources = Resources.getSystem();

    /**
     * This method returns the screen width (in pixels) divided by {@param factor}.
     * It will return 0 if the given factor is not positive.
     *
     * @return the screen width (in pixels) divided by {@param factor}.
     */
    public static int divideScreenWidth(float factor) {
        return factor > 0 ? (int) (getScreenWidth() / factor) : 0;
    }

    /**
     * @return screen width in pixels
     */
    public static int getScreenWidth() {
        // Falls back to 1920 pixels when no display metrics are available.
        DisplayMetrics metrics = systemResources != null ? systemResources.getDisplayMetrics() : null;
        return metrics != null ? metrics.widthPixels : 1920;
    }

    /**
     * Return the largest dimension of the display in DP
     */
    public static int getMaxDimensionDp() {
        Resources res = Resources.getSystem();
        DisplayMetrics metrics = res != null ? res.getDisplayMetrics() : null;

        int maxDimensionDp;
        if (metrics != null) {
            float widthDp = metrics.widthPixels / metrics.density;
            float heightDp = metrics.heightPixels / metrics.density;

            maxDimensionDp = (int) (widthDp + 0.5);
            int heightDpInt = (int) (heightDp + 0.5);

            maxDimensionDp = Math.max(maxDimensionDp, heightDpInt);
        } else {
            // This fallback is used as a dp value here, whereas getScreenWidth uses the same
            // number as pixels.
            maxDimensionDp = 1920;
        }

        return maxDimensionDp;
    }
}
