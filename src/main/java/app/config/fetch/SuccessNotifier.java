package app.config.fetch;

/**
 * Calls the onSuccess method of any registered {@link app.config.ConfigListener}.
 */
public class SuccessNotifier implements Runnable {
    /** The ConfigManager containing the listeners to call. */
    public final ConfigManager manager;

    /**
     * Constructs a SuccessNotifier.
     * @param manager The ConfigManager containing the listeners to call.
     */
    public SuccessNotifier(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Listeners must not add or remove listeners from onSuccess. The list is iterated directly
        // while it is locked.
        synchronized(manager.listeners) {
            for (app.config.ConfigListener listener : manager.listeners) {
                listener.onSuccess();
            }
        }
    }
}
