package com.dratemex.mobile.client.android.player.listeners;

/**
 * This listener receives events for when the play time, that is the time that playback was occurring.
 * It also receives and event for when the player stalls.
 */

public interface PlaybackPlayTimeChangedListener {
    /**
     * Notifies a change in the playback duration that occurs over time
     *
     * @param elapsedTimeMs Total time that playback occurred
     * @param positionMs Video/Content current playback position
     */
    default void onPlayTimeChanged(long elapsedTimeMs, long positionMs) { }

    /**
     * Reports a stall that went past timeoutMs, with the stall length and position in
     * milliseconds.
     */
    default void onStallTimedOut(long stallTimeMs, long timeoutMs, long positionMs) { }

    /**
     * Fires when a stall begins; onStallTimedOut is a separate event.
     */
    default void onStall() { }

    /**
     * Base implementation that dispatches to all listeners registered with this base.
     */
    class Base extends VideoEventListenerDispatcher<PlaybackPlayTimeChangedListener>
            implements PlaybackPlayTimeChangedListener {

        @Override
        public void onPlayTimeChanged(long elapsedTimeMs, long positionMs) {
            // elapsedTimeMs is total play time while positionMs is the media position, so the two
            // drift apart after seeks or stalls.
            for (PlaybackPlayTimeChangedListener listener : mListeners) {
                listener.onPlayTimeChanged(elapsedTimeMs, positionMs);
            }
        }

        @Override
        public void onStall() {
            for (PlaybackPlayTimeChangedListener listener : mListeners) {
                listener.onStall();
            }
        }

        @Override
        public void onStallTimedOut(long stallTimeMs, long timeoutMs, long positionMs) {
            // The arguments keep their order: stall length, limit, then position.
            for (PlaybackPlayTimeChangedListener listener : mListeners) {
                listener.onStallTimedOut(stallTimeMs, timeoutMs, positionMs);
            }
        }
    }
}
