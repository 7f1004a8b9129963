/*
 * Runs SafeRunnable work on the Android main thread through one shared Handler bound to the main
 * Looper. Work runs at once when the caller is already on that thread, and is queued otherwise.
 */
package app.runnable;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds utility methods for main threads.
 */
public final class MainThread {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(SafeRunnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(SafeRunnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }

        // Only a delay of exactly zero can run inline on the main thread; any other value,
        // negative ones included, goes through the Handler's postDelayed.
        if (delayMillis == 0) {
            runOnMainThread(runnable);
        } else {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    public static boolean isMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }
}
