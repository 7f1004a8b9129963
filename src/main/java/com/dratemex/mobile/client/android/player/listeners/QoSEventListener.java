/*
 * Declares quality-of-service callbacks for buffering, seeking and completed network requests,
 * each a no-op by default so implementers override only what they need. The nested Base relays
 * every call it receives, with unchanged arguments, to each listener held in the mListeners
 * collection it inherits from VideoEventListenerDispatcher.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;

import java.util.ArrayList;

/**
 * This listener receives Quality of Service (QoS) events.  QoS events include various events that
 * affect performance such as buffering events, seek events, etc.
 */


public interface QoSEventListener {
    default void onBufferStart() { }

    default void onBufferComplete() { }

    default void onSeekStart(long start, long end) { }

    default void onSeekComplete(long end) { }

    default void onNetworkRequestCompleted(Uri uri, long durationMs, long bytesLoaded) { }

    /**
     * Base implementation that dispatches to all listeners registered with this base.
     */
    class Base extends VideoEventListenerDispatcher<QoSEventListener>
            implements QoSEventListener {

        public Base() {
            super();
        }

        /**
         * Hands the supplied listener list to the dispatcher superclass rather than starting
         * empty.
         */
        public Base(ArrayList<QoSEventListener> methodListeners) {
            super(methodListeners);

        }

        /**
         * Listeners are called one after another in the collection's iteration order; an exception
         * from one propagates out and skips those after it.
         */
        public void onBufferStart() {
            for (QoSEventListener listener : mListeners) {
                listener.onBufferStart();
            }
        }

        public void onBufferComplete() {
            for (QoSEventListener listener : mListeners) {
                listener.onBufferComplete();
            }
        }

        public void onSeekStart(long start, long end) {
            for (QoSEventListener listener : mListeners) {
                listener.onSeekStart(start, end);
            }
        }

        public void onSeekComplete(long end) {
            for (QoSEventListener listener : mListeners) {
                listener.onSeekComplete(end);
            }
        }

        /**
         * The uri is forwarded unchanged along with the duration and byte count.
         */
        public void onNetworkRequestCompleted(Uri url, long durationMs, long bytesLoaded) {
            for (QoSEventListener listener : mListeners) {
                listener.onNetworkRequestCompleted(url, durationMs, bytesLoaded);
            }
        }
    }
}
