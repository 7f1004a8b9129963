package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.SystemClock;

/**
 * Time helpers of the video SDK's instrumentation, written from their callers.
 */
public class TimeUtil {

    public TimeUtil() {
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * How much of the video was watched, in whole percent of its play time (0 when the play time
     * is unknown), at most 100.
     */
    public static int getCurrentWatchedPercentage(long durationWatched, long maxPlayTime) {
        if (maxPlayTime <= 0) {
            return 0;
        }
        return (int) Math.min(100, durationWatched * 100 / maxPlayTime);
    }
}
