package com.dratemex.mobile.client.android.player.listeners;

/**
 * Carries no data; the only signal is that a multi-track stream was found.
 */
public interface MultiAudioTrackListener {
    /**
     * Notifies when multi audio track is available
     */
    default void onMultiAudioTrackAvailable() { }

    /**
     * Base implementation that dispatches to all listeners registered with this base.
     */
    class Base extends VideoEventListenerDispatcher<MultiAudioTrackListener>
            implements MultiAudioTrackListener {

        @Override
        public void onMultiAudioTrackAvailable() {
            // Every registered listener is notified in mListeners order.
            for (MultiAudioTrackListener listener : mListeners) {
                listener.onMultiAudioTrackAvailable();
            }
        }
    }

}
