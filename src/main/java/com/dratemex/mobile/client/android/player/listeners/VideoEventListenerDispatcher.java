package com.dratemex.mobile.client.android.player.listeners;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a thread-safe list of listeners that subclasses dispatch callbacks to.
 */
public abstract class VideoEventListenerDispatcher<T> {
    /**
     * Copy-on-write lets the dispatch loops iterate safely while other threads add or remove
     * listeners; every change copies the whole array, which suits rare changes and frequent
     * events.
     */
    protected final CopyOnWriteArrayList<T> mListeners;

    /**
     * Default constructor
     */
    public VideoEventListenerDispatcher() {
        mListeners = new CopyOnWriteArrayList<>();
    }

    /**
     *  Convenience constructor so users do not need to instantiate with an empty
     *  list and call add
     */
    public VideoEventListenerDispatcher(ArrayList<T> listeners) {
        // The given list is copied, so later changes to the caller's ArrayList do not affect this
        // dispatcher.
        mListeners = new CopyOnWriteArrayList<>(listeners);
    }

    /**
     * Register a new listener, unless it is already registered
     */
    public void registerListener(T listener) {
        // contains and add are two separate steps, so two threads registering the same listener at
        // the same time can both add it.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Unregister {@code listener}
     */
    public void unregisterListener(T listener) {
        mListeners.remove(listener);
    }

    /**
     * Clear all listeners
     */
    public void destroy() {
        // Listeners can still be registered after destroy; the dispatcher stays usable.
        mListeners.clear();
    }

    /**
     * Return true if no listeners exist
     */
    public boolean isEmpty() {
        return mListeners.isEmpty();
    }
}
