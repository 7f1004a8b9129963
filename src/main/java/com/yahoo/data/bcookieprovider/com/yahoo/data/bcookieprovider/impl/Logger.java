/*
 * Forwards the three wtf overloads to android.util.Log.wtf and discards the verbose, debug, info,
 * warning and error overloads. Callers still build their message strings before the discarded
 * calls return.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.util.Log;

/**
 * Only wtf messages are logged; all other levels are no-ops.
 */
public class Logger {

    public static void wtf(String tag, String message) {
        Log.wtf(tag, message);
    }

    public static void wtf(String tag, Throwable tr) {
        Log.wtf(tag, tr);
    }

    public static void wtf(String tag, String message, Throwable tr) {
        Log.wtf(tag, message, tr);
    }

    /**
     * Empty body: messages passed here, including the debug traces in PrivacyCookie, never reach
     * logcat.
     */
    public static void v(String tag, String message) {
    }

    public static void v(String tag, String message, Throwable throwable) {
    }

    public static void d(String tag, String message) {
    }

    public static void d(String tag, String message, Throwable throwable) {
    }

    public static void i(String tag, String message) {
    }

    public static void i(String tag, String message, Throwable throwable) {
    }

    public static void w(String tag, String message) {
    }

    public static void w(String tag, String message, Throwable throwable) {
    }

    public static void e(String tag, String message) {
    }

    public static void e(String tag, String message, Throwable throwable) {
    }
}
