package app.scheduler;

import java.util.concurrent.CopyOnWriteArrayList;

// Broadcaster base class providing functionality for broadcasting events to listeners
public abstract class Broadcaster<T> {
    /**
     * Copy-on-write lets listeners be added or removed while a broadcast loop is iterating.
     */
    public final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    // Add a new listener whose events we want to listen to if it is not already added
    public void addListener(T listener) {
        // Duplicates are ignored, so a listener added twice is notified once.
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }
}
