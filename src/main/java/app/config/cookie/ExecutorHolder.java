/*
 * Holds one single-thread executor, so tasks submitted through it run one at a time in submission
 * order.
 */
package app.config.cookie;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    public static ExecutorHolder instance;

    public ExecutorService executor;

    public ExecutorHolder() {
        executor = Executors.newSingleThreadExecutor();
    }
}
