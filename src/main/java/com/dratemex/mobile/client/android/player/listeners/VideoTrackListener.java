package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;
import java.util.Map;

public interface VideoTrackListener {
    /**
     * Call back on fetch
     */
    default void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> lastKnownTracks) {

    }

    /**
     * Base Video Track Listener implementation
     */
    class Base extends VideoEventListenerDispatcher<VideoTrackListener> implements VideoTrackListener {
        /**
         * Null until the first onGroupVideoTracksFound call; it then holds the latest map for
         * replay.
         */
        private Map<Integer, List<MediaTrack>> lastKnownTracks;

        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> map) {
            // Stored before dispatch, so a listener that registers during this dispatch gets the
            // new map replayed.
            this.lastKnownTracks = map;

            for (VideoTrackListener listener : mListeners) {
                listener.onGroupVideoTracksFound(map);
            }
        }

        @Override
        public void registerListener(VideoTrackListener listener) {
            // Add new listener
            super.registerListener(listener);

            // If initial event has occurred then dispatch immediately and let
            // registered listeners know about the last known state
            if (lastKnownTracks != null) {
                // Replayed only to the newly added listener; a listener that was already
                // registered still gets this call again.
                listener.onGroupVideoTracksFound(lastKnownTracks);
            }
        }
    }
}
