/*
 * A thin static logging front for the crash collectors: debug, info and warn pass an Android log
 * level with the format and arguments to CrashLog.println, and exception hands the throwable and
 * its message to CrashLog.logException. Formatting happens in CrashLog.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import priritra.util.CrashLog;

/**
 * Formatted logging for the crash collectors, written through {@link CrashLog}.
 */
public final class Log {
    private Log() {
    }

    public static void debug(String fmt, Object... args) {
        CrashLog.println(android.util.Log.DEBUG, fmt, args);
    }

    public static void info(String fmt, Object... args) {
        CrashLog.println(android.util.Log.INFO, fmt, args);
    }

    public static void warn(String fmt, Object... args) {
        CrashLog.println(android.util.Log.WARN, fmt, args);
    }

    public static void exception(Throwable t, String fmt, Object... args) {
        CrashLog.logException(t, fmt, args);
    }
}
