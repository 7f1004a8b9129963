/*
 * Turns second or millisecond counts into clock-style strings, or into separate hour, minute and
 * second numbers as text. The millisecond-based methods truncate to whole seconds and hand off to
 * the second-based ones.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

public class YTimeTextFormatter {
    /**
     * Hours appear only when nonzero and are not wrapped, so 3725 gives "01:02:05" and 125 gives
     * "02:05".
     */
    public static String formatTime(int timeInSeconds) {
        int seconds = timeInSeconds % 60;
        int minutes = (timeInSeconds / 60) % 60;
        int hours = (timeInSeconds / 60) / 60;
        String timeFormatMessage = "";

        if (hours > 0) {
            timeFormatMessage += String.format("%02d", hours) + ":";
        }

        timeFormatMessage += String.format("%02d:%02d", minutes, seconds);
        return timeFormatMessage;
    }

    /**
     * A first argument below one second returns "00:00" alone. Otherwise both values are
     * formatted, e.g. 65000 and 3725000 give "01:05 / 01:02:05".
     */
    public static String formatTimeRemaining(long timeInMilliSeconds, long duration) {
        int seconds = (int) timeInMilliSeconds / 1000;
        int durationInSeconds = (int) duration / 1000;

        if (seconds <= 0) {
            return "00:00";
        } else {
            return YTimeTextFormatter.formatTime(seconds) + " / " + YTimeTextFormatter.formatTime(durationInSeconds);
        }
    }
    public static String getTimeRemainingForAccessibilityForSeconds(long currentPosition,long duration) {
        int seconds = ((int) (duration - currentPosition) / 1000);
        return getTimeWatchedForAccessibilitySeconds(seconds);
    }
    public static String getTimeRemainingForAccessibilityForMinutes(long currentPosition,long duration) {
        int seconds = ((int) (duration - currentPosition) / 1000);
        return getTimeWatchedForAccessibilityMinutes(seconds);
    }

    public static String getTimeRemainingForAccessibilityHours(long currentPosition,long duration) {
        int seconds = ((int) (duration - currentPosition) / 1000);
        return getTimeWatchedForAccessibilityHours(seconds);
    }

    /**
     * Returns only the whole-hour count, e.g. "1" for 3725, or null under one hour.
     */
    public static String getTimeWatchedForAccessibilityHours(int timeInSeconds) {
        int hours = (timeInSeconds / 60) / 60;
        if (hours > 0) {
            String remaining = "";
            remaining += hours;
            return remaining;
        }
        return null;
    }

    /**
     * Returns the minutes within the hour, and null only when both hours and minutes are zero. For
     * example, 3600 gives "0" because hours is nonzero.
     */
    public static String getTimeWatchedForAccessibilityMinutes(int timeInSeconds) {
        int minutes = (timeInSeconds / 60) % 60;
        int hours = (timeInSeconds / 60) / 60;
        if (hours > 0 || minutes > 0) {
            String remaining = "";
            remaining += minutes;
            return remaining;
        }
        return null;
    }

    /**
     * Returns the seconds within the minute with no null case, so 3725 gives "5".
     */
    public static String getTimeWatchedForAccessibilitySeconds(int timeInSeconds) {
        int seconds = timeInSeconds % 60;
        String remaining = "";
        remaining += seconds;
        return remaining;
    }
}
