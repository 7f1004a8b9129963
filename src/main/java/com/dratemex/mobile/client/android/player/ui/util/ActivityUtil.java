package com.dratemex.mobile.client.android.player.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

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
}
