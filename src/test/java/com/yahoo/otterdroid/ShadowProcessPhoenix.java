/*
 * Under Robolectric, triggerRebirth only stores its intents in a static field, which StartMain's
 * show loop checks after each looper run and clears when it restarts the process.
 */
package com.yahoo.otterdroid;

import android.content.Context;
import android.content.Intent;

import com.jakewharton.processphoenix.ProcessPhoenix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ProcessPhoenix's rebirth, which on a TV ends the app's process and starts a new one with the
 * restart intents: here the process is the host's, so the rebirth is kept for the host (the start
 * command, a test) to start the next process with (ProcessStart.restart). The restart intent itself
 * is the library's (the activity of the MAIN/DEFAULT filter).
 */
@Implements(ProcessPhoenix.class)
public class ShadowProcessPhoenix {

    /** The intents the next process starts, once the app has asked for its rebirth. */
    public static Intent[] rebirth;

    @Implementation
    protected static void triggerRebirth(Context context, Intent... nextIntents) {
        // A later call overwrites an earlier one that has not been handled yet; the context is
        // ignored.
        rebirth = nextIntents;
    }
}
