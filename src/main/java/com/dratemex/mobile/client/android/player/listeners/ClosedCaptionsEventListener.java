package com.dratemex.mobile.client.android.player.listeners;

import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;

/**
 * This listener receives Closed Caption/CEA related events.
 */

public interface ClosedCaptionsEventListener {
    /**
     * Notifies that captions are now, or are no longer, available for this video stream.
     *
     * @param available Indicates whether captions are now available.
     */
    default void onClosedCaptionsAvailable(boolean available) {}

    /**
     * Notifies that captions are now enabled, or disabled.
     *
     * @param enabled Indicates whether captions are now enabled.
     * @param useSystemSettings whether the system setting should be used or not
     */
    default void onClosedCaptionsEnabled(boolean enabled, boolean useSystemSettings) { }

    /**
     * This method is called when there is a caption available to display.
     */
    default void onCaptions(List<Cue> captions) { }

    /**
     * This method is called when the caption tracks are available for the current media item or
     * ad break
     *
     * @param captionTracks The list of caption tracks.
     */
    default void onCaptionTracksDetection(List<MediaTrack> captionTracks) { }

    /**
     * Base implementation that dispatches to all listeners registered with this base.
     */
    class Base extends VideoEventListenerDispatcher<ClosedCaptionsEventListener>
            implements ClosedCaptionsEventListener {

        /**
         * Each forward reaches listeners in the iteration order of mListeners, and a listener that
         * throws stops delivery to the listeners after it.
         */
        @Override
        public void onClosedCaptionsAvailable(boolean available) {
            // Every listener gets the same boolean, so availability is a broadcast with no
            // per-listener filtering.
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(available);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean useSystemSettings) {
            // Both flags are passed through unchanged; this class does not reconcile enabled with
            // useSystemSettings.
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(enabled, useSystemSettings);
            }
        }

        @Override
        public void onCaptions(List<Cue> captions) {
            // The same list instance is handed to every listener, so a listener that changes it
            // changes what later listeners see.
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onCaptions(captions);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
            // All listeners share one captionTracks list; an empty list is forwarded like any
            // other.
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onCaptionTracksDetection(captionTracks);
            }
        }
    }
}
