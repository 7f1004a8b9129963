/*
 * Gives the display's longer side from the system resources, so no app context is needed.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size of the device, written from its callers (thumbnail and video requests ask for the
 * rendition as wide as the screen can be).
 */
public class ScreenDimensionUtils {

    private ScreenDimensionUtils() {
    }

    /**
     * The longer side of the display in pixels, which is its width in landscape.
     */
    public static int getMaxScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Taking the max gives the same result in both orientations: a 1080x2340 display gives
        // 2340 either way.
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
