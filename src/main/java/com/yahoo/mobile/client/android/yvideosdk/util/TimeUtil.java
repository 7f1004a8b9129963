/*
 * Wraps the monotonic elapsed-realtime clock and computes a watch percentage capped at 100.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Time helpers of the video SDK's instrumentation, written from their callers.
 */
public class TimeUtil {

    public TimeUtil() {
    }

    public static long elapsedRealtime() {
        // Counts from boot, including deep sleep, so differences are not affected by wall-clock
        // changes.
        return SystemClock.elapsedRealtime();
    }

    /**
     * How much of the video was watched, in whole percent of its play time (0 when the play time
     * is unknown), at most 100. The watched time is in whole seconds (the instrumentation session
     * counts seconds) and the play time in milliseconds (the player's duration).
     */
    public static int getCurrentWatchedPercentage(long durationWatchedSecs, long maxPlayTimeMs) {
        if (maxPlayTimeMs <= 0) {
            return 0;
        }
        // Seconds become milliseconds before the division: 30 s over 120000 ms gives 30000 * 100 /
        // 120000 = 25, and 200 s over the same time gives 166, which is capped to 100.
        return (int) Math.min(100, TimeUnit.SECONDS.toMillis(durationWatchedSecs) * 100 / maxPlayTimeMs);
    }
}
