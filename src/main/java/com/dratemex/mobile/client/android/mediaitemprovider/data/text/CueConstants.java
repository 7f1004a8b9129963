/*
 * Repeats Cue's -1 NOT_FOUND sentinel in a class of its own.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

public final class CueConstants {
    public static final long NOT_FOUND = -1L;
}
