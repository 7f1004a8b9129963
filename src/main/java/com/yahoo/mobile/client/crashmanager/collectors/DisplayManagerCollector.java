/*
 * Describes every display that the DisplayManager reports, one line per display with its id, name,
 * real pixel size, density and refresh rate. It returns null when the display service is missing.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * The displays of the device, one line each.
 */
public final class DisplayManagerCollector {
    private DisplayManagerCollector() {
    }

    public static String collectDisplays(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Display display : manager.getDisplays()) {
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics gives the full panel size, including the area taken by system bars,
            // unlike getMetrics.
            display.getRealMetrics(metrics);
            // A line reads like "0: Built-in Screen 1080x2340 density=440 refreshRate=60.0".
            sb.append(display.getDisplayId()).append(": ").append(display.getName())
                    .append(' ').append(metrics.widthPixels).append('x').append(metrics.heightPixels)
                    .append(" density=").append(metrics.densityDpi)
                    .append(" refreshRate=").append(display.getRefreshRate()).append('\n');
        }
        return sb.toString();
    }
}
