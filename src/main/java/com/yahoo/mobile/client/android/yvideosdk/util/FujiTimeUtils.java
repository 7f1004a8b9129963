/*
 * Time helpers. One converts a UTC timestamp string to epoch milliseconds; the other turns a past
 * time into a relative label (just now, minutes or hours), or into a formatted date once a day has
 * passed.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.Context;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.yvideosdk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FujiTimeUtils {
    /**
     * Durations in milliseconds; A_DAY is 86,400,000, which still fits in an int.
     */
    public static final int A_SECOND = 1000;
    public static final int A_MINUTE = 60 * A_SECOND;
    public static final int AN_HOUR = 60 * A_MINUTE;
    public static final int A_DAY = 24 * AN_HOUR;

    /**
     * The 'Z' is matched as literal text, so the formatter's time zone is set to UTC explicitly
     * rather than using the device's default. A new formatter is made on each call because SimpleDateFormat is
     * not thread-safe.
     */
    public static long getTimeInMilliSec(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = format.parse(time);
        return date.getTime();
    }

    public static String getTimeAgoInFujiFormat(long time, Context activity) {
        long now;
        // Values under 10^12 are taken as seconds and scaled to milliseconds, e.g. 5,000 becomes
        // 5,000,000.
        if (time < 1000000000000L) {
            time *= 1000;
        }
        now = System.currentTimeMillis();
        // Future and non-positive times give an empty string.
        if (time > now || time <= 0) {
            return "";
        } else {
            Resources res = activity.getResources();
            final long diff = now - time;
            if (diff < A_MINUTE) {
                return res.getString(R.string.yahoo_videosdk_just_now);
            } else if (diff < AN_HOUR) {
                // The cast applies to diff before dividing; diff is under an hour here, so it fits
                // in an int. E.g. a diff of 150,000 gives quantity 2.
                return res.getQuantityString(R.plurals.minutes, (int) diff / A_MINUTE, diff / A_MINUTE);
            } else if (diff < A_DAY) {
                return res.getQuantityString(R.plurals.hours, (int) diff / AN_HOUR, diff / AN_HOUR);
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                // Uses the device's default locale and time zone.
                return new SimpleDateFormat("MMM dd, yyyy").format(cal.getTime());
            }
        }
    }
}
