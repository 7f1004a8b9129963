package com.yahoo.uda.yi13n.impl;

import android.util.Log;

/**
 * YI13N-specific logger. Only the assertion level is forwarded to android.util.Log;
 * the other levels produce no output.
 */
public class Logger {

    /**
     * Verbose-level entry point; nothing is written to the Android system log.
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static void v(String tag, String msg) {
        // Reads the flag and discards it, so this call produces no output. The same holds for
        // every level except wtf.
        boolean sEnableConsoleLogging = YI13NImpl.sEnableConsoleLogging;
    }

    /**
     * Verbose-level entry point; nothing is written to the Android system log.
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     * @param tr  An exception to log
     */
    public static void v(String tag, String msg, Throwable tr) {
        boolean sEnableConsoleLogging = YI13NImpl.sEnableConsoleLogging;
    }

    /**
     * Debug-level entry point; nothing is written to the Android system log.
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static void d(String tag, String msg) {
        boolean sEnableConsoleLogging = YI13NImpl.sEnableConsoleLogging;
    }

    /**
     * Debug-level entry point; nothing is written to the Android system log.
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     * @param tr  An exception to log
     */
    public static void d(String tag, String msg, Throwable tr) {
        boolean sEnableConsoleLogging = YI13NImpl.sEnableConsoleLogging;
    }

    /**
     * Info-level entry point; nothing is written to the Android system log.
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static void i(String tag, String msg) {
        boolean sEnableConsoleLogging = YI13NImpl.sEnableConsoleLogging;
    }

    /**
     * Info-level entry point; nothing is written to the Android system log.
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     * @param tr  An exception to log
     */
    public static void i(String tag, String msg, Throwable tr) {
        boolean sEnableConsoleLogging = YI13NImpl.sEnableConsoleLogging;
    }

    /**
     * Warning-level entry point; nothing is written to the Android system log.
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static void w(String tag, String msg) {
        boolean sEnableConsoleLogging = YI13NImpl.sEnableConsoleLogging;
    }

    /*
     * Warning-level entry point; nothing is written to the Android system log.
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     * @param tr An exception to log
     */
    public static void w(String tag, String msg, Throwable tr) {
        boolean sEnableConsoleLogging = YI13NImpl.sEnableConsoleLogging;
    }

    /*
     * Error-level entry point; nothing is written to the Android system log.
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static void e(String tag, String msg) {
        boolean sEnableConsoleLogging = YI13NImpl.sEnableConsoleLogging;
    }

    /*
     * Error-level entry point; nothing is written to the Android system log.
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     * @param tr An exception to log
     */
    public static void e(String tag, String msg, Throwable tr) {
        boolean sEnableConsoleLogging = YI13NImpl.sEnableConsoleLogging;
    }

    /*
     * Logs assertion message to Android system log
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static void wtf(String tag, String msg) {
        // Only the assertion level reaches android.util.Log, and only when
        // YI13NImpl.sEnableConsoleLogging is true.
        if (YI13NImpl.sEnableConsoleLogging) {
            Log.wtf(tag, msg);
        }
    }

    /*
     * Logs assertion message to Android system log
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     * @param tr An exception to log
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        if (YI13NImpl.sEnableConsoleLogging) {
            Log.wtf(tag, msg, tr);
        }
    }

    /*
     * Logs assertion message to Android system log
     *
     * @param tag Used to identify the source of a log message
     * @param tr An exception to log
     */
    public static void wtf(String tag, Throwable tr) {
        if (YI13NImpl.sEnableConsoleLogging) {
            Log.wtf(tag, tr);
        }
    }

}
