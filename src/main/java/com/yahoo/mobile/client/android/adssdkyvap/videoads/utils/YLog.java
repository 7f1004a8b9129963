/*
 * Every method is a one-line forward to the shared Log; YLog adds no buffering or level check of
 * its own. Only the two Throwable overloads do more than pass the tag and message along.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * The ad SDK's log, written from its callers: every line goes to the shared Log under the tag
 * given; the sensitivity says who may read the line and is not used to filter here.
 */
public class YLog {

    private YLog() {
    }

    public static void v(String tag, String msg, Constants.LogSensitivity sensitivity) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg, Constants.LogSensitivity sensitivity) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg, Constants.LogSensitivity sensitivity) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg, Constants.LogSensitivity sensitivity) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Constants.LogSensitivity sensitivity, Throwable throwable) {
        // The stack trace, rendered by android.util.Log.getStackTraceString, is joined to the
        // message after a newline, so Log.w receives a single string.
        Log.w(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
    }

    public static void e(String tag, String msg, Constants.LogSensitivity sensitivity) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Constants.LogSensitivity sensitivity, Throwable throwable) {
        // Unlike the warning overload, this one hands the throwable itself to Log.logError rather
        // than its text.
        Log.logError(tag, msg, throwable);
    }
}
