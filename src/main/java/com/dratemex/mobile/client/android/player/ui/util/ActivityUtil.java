package com.dratemex.mobile.client.android.player.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import androidx.annotation.Nullable;

/**
 * Walks the {@link ContextWrapper} chain of a context to find the hosting {@link Activity}.
 */
public class ActivityUtil {

    @Nullable
    public static Activity scanForActivity(Context context) {
        // Stops at the first Activity in the chain; a plain Context that is not a ContextWrapper
        // ends the walk.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Reached for application or service contexts, which wrap no Activity.
        return null;
    }

    /**
     * Maps a sensor angle in degrees, as OrientationEventListener reports it, to the screen
     * orientation of the nearest quarter turn (90 is reverse landscape, 270 landscape), or -1 when
     * the angle is unknown (the device lying flat).
     */
    public static int angleToOrientation(int angle) {
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return -1;
        }
        switch (((angle + 45) / 90) % 4) {
            case 0:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case 1:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case 2:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }
}
