/*
 * Static helpers that read the current resource configuration.
 */
package com.yahoo.android.yconfig.internal.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device that select config values.
 */
public class DeviceUtils {

    /** A large or extra large screen counts as a tablet. */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits: large (3) and xlarge (4) pass, while normal (2),
        // small (1) and undefined (0) don't.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
