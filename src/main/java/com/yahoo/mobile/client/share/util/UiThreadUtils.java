/*
 * Runs work on the Android main thread through one shared Handler bound to the main Looper. Work
 * runs inline when the caller is already on that thread. A registered handler receives the
 * caller's stack trace each time work is posted from another thread or with a nonzero delay.
 */
package com.yahoo.mobile.client.share.util;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtils {

    private static final Handler sUiThreadHandler = new Handler(Looper.getMainLooper());

    private static IStackTraceHandler sStackTraceHandler;

    public static Handler getUiThreadHandler() {
        return sUiThreadHandler;
    }

    public static boolean checkUIThread() {
        // Compares thread ids rather than loopers, so it works from threads that have no Looper of
        // their own.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public static void verifyUIThread() throws IllegalArgumentException {
        if (!checkUIThread()) {
            throw new IllegalStateException(
                    "Must be on UI thread");
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the UI thread the runnable finishes before this returns; from any other thread it is
        // only queued and runs later.
        if (checkUIThread()) {
            runnable.run();
            return;
        }
        if (sStackTraceHandler != null) {
            sStackTraceHandler.handleStackTrace(Thread.currentThread().getStackTrace());
        }
        getUiThreadHandler().post(runnable);
    }

    public static void postDelayedToUiThread(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // A zero delay goes through runOnUiThread, so on the UI thread it runs at once instead of
        // after queued messages; any other delay, negative included, is posted.
        if (delay == 0) {
            runOnUiThread(runnable);
        } else {
            if (sStackTraceHandler != null) {
                sStackTraceHandler.handleStackTrace(Thread.currentThread().getStackTrace());
            }
            getUiThreadHandler().postDelayed(runnable, delay);
        }
    }

    public static void setStackTraceHandler(IStackTraceHandler handler) {
        sStackTraceHandler = handler;
    }

    public interface IStackTraceHandler {
        void handleStackTrace(StackTraceElement[] stackTraceElements);
    }
}
