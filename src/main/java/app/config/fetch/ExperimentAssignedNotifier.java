package app.config.fetch;

/**
 * Calls the onStart method of any registered {@link app.config.ConfigCallback}s.
 */
public class ExperimentAssignedNotifier implements Runnable {
    /** The ConfigManager containing the listeners to call. */
    public final ConfigManager manager;

    /**
     * Constructs an ExperimentAssignedNotifier.
     * @param manager The ConfigManager containing the listeners to call.
     */
    public ExperimentAssignedNotifier(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The experiment callback list is not cleared here, so onStart can fire again for the same
        // callbacks after a later refresh.
        synchronized(manager.experimentListeners) {
            for (app.config.ConfigCallback listener : manager.experimentListeners) {
                listener.onStart();
            }
        }
    }
}
