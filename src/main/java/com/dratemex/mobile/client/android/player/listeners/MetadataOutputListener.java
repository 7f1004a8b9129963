package com.dratemex.mobile.client.android.player.listeners;

import java.util.Map;

/**
 * This listener receives Metadata events. A metadata event could contain series or episode
 * information about the video or the current player position in the video.
 */
public interface MetadataOutputListener {
    /**
     * This method is called when a metadata event occurs.
     *
     * @param metadata Metadata event
     */
    default void onMetadata(Map<String, Object> metadata) { }

    /**
     * Base implementation that dispatches to all listeners registered with this base.
     */
    class Base extends VideoEventListenerDispatcher<MetadataOutputListener> implements MetadataOutputListener {
        public void onMetadata(Map<String, Object> metadata) {
            for (MetadataOutputListener listener : mListeners) {
                listener.onMetadata(metadata);
            }
        }
    }
}
