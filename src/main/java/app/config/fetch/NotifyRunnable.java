package app.config.fetch;

/**
 * Calls the onComplete method of any registered {@link app.config.ConfigCallback}s.
 */
public class NotifyRunnable implements Runnable {
    /** The ConfigManager containing the listeners to call. */
    public final ConfigManager manager;

    /**
     * Constructs an NotifyRunnable.
     * @param manager The ConfigManager containing the listeners to call.
     */
    public NotifyRunnable(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Each callback is completed once. The list is cleared under the same lock right after
        // every onComplete call.
        synchronized(manager.experimentListeners) {
            for (app.config.ConfigCallback callback: manager.experimentListeners) {
                callback.onComplete();
            }
            manager.experimentListeners.clear();
        }
    }
}
