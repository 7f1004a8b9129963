package app.config.fetch;

import com.yahoo.android.yconfig.ConfigManagerError;

/**
 * Calls the onError method of any registered {@link app.config.ConfigListener}s.
 */
public class ErrorNotifier2 implements Runnable {
    /** The ConfigManager with the listeners to call. */
    public final ConfigManager manager;
    /** The error instance that is passed to the listeners. */
    public final ConfigManagerError error;

    /**
     * Constructs an ErrorNotifier2.
     * @param manager The ConfigManager with the listeners to call.
     * @param error The error instance that is passed to the listeners.
     */
    public ErrorNotifier2(ConfigManager manager, ConfigManagerError error) {
        this.manager = manager;
        this.error = error;
    }

    @Override
    public void run() {
        // Every listener gets the same error instance. A listener must not change the listener
        // list while it is being iterated here.
        synchronized (manager.listeners) {
            for (app.config.ConfigListener listener : manager.listeners) {
                listener.onError(error);
            }
        }
    }
}
