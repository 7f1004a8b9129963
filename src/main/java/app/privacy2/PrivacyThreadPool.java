/*
 * Wraps one lazily created executor that runs background privacy tasks such as provider
 * registration.
 */
package app.privacy2;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public class PrivacyThreadPool {
    public static PrivacyThreadPool instance;

    public final ExecutorService executor;
    /**
     * Counts created threads, not tasks, and supplies the numeric suffix of each thread name.
     */
    public int taskCount;

    public PrivacyThreadPool() {
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "PrivacyThreadPoolUtil-" + (taskCount++));
            }
        };
        // The pool holds processor count plus one core threads. For example, four processors give
        // five threads, named with suffixes 0 to 4 as they start.
        executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() + 1,
                                                    factory);
    }

    /**
     * Runs the task on the shared pool, creating the pool on first use.
     * Tasks rejected by the pool are dropped.
     */
    public static void execute (Runnable task) {
        try {
            // Only calls that find no instance take the class lock; later calls reuse the existing
            // pool.
            if (instance == null) {
                synchronized (PrivacyThreadPool.class) {
                    if (instance == null) {
                        instance = new PrivacyThreadPool();
                    }
                }
            }
            instance.executor.execute(task);
        } catch (RejectedExecutionException ignored) {}
    }

}
