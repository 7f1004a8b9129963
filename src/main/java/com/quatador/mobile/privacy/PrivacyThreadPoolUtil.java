/*
 * Shared background executor that runs privacy work off the caller's thread. A lazily created
 * singleton owns a pool sized to the processor count plus one, and execute submits work to it,
 * logging any rejection that follows shutDown.
 */
package com.quatador.mobile.privacy;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

class PrivacyThreadPoolUtil {

    private final static String PREFIX = "PrivacyThreadPoolUtil";
    private static PrivacyThreadPoolUtil sInstance;
    private final ExecutorService executor;
    /**
     * Incremented only inside the thread factory to number thread names: PrivacyThreadPoolUtil-0,
     * PrivacyThreadPoolUtil-1 and so on.
     */
    private int count;

    private PrivacyThreadPoolUtil() {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, PREFIX + "-" + count++);
            }
        };
        // Example: 4 available processors give a core pool of 5 threads.
        executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() + 1, threadFactory);
    }

    public static void execute(@NonNull Runnable command) {
        // A null command is ignored.
        if (command != null) {
            try {
                getInstance().executor.execute(command);
            } catch (RejectedExecutionException e) {
                // execute() can be called after shutDown()
                PrivacyUtils.logExceptionInDebug(e);
            }
        }
    }


    @VisibleForTesting
    static void shutDown() {
        // The instance is kept after shutdown, so later execute calls are rejected and logged
        // rather than creating a new pool.
        getInstance().executor.shutdown();
    }

    @VisibleForTesting
    static PrivacyThreadPoolUtil getInstance() {
        // A first check without the lock, then createInstance checks again while holding it, so at
        // most one instance is built.
        if (sInstance == null) {
            createInstance();
        }
        return sInstance;
    }

    private static synchronized void createInstance() {

        if (sInstance == null) {
            sInstance = new PrivacyThreadPoolUtil();
        }
    }
}
