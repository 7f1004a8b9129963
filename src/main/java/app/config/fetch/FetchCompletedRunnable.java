package app.config.fetch;

/**
 * Calls the onUpdate method of any registered {@link app.config.ConfigListener}s.
 */
public class FetchCompletedRunnable implements Runnable {
    /** The ConfigManager containing the listeners to call. */
    public final ConfigManager manager;

    /**
     * Constructs a FetchCompletedRunnable.
     * @param manager The ConfigManager containing the listeners to call.
     */
    public FetchCompletedRunnable(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // A listener must not change the listener list inside onUpdate. The list is iterated
        // directly under its lock.
        synchronized(manager.listeners) {
            for (app.config.ConfigListener listener : manager.listeners) {
                listener.onUpdate();
            }
        }
    }
}
