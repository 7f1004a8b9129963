/*
 * Default load listener: it turns a failed media item load into an error on the entry's callback
 * and ignores successful loads.
 */
package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * The player's listener until one is set: an item that fails to load fails playback with an
 * error when the player reaches it (there is no next video to move on to).
 */
public class DefaultMediaItemResponseListener implements MediaItemResponseListener {

    @Override
    public void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> callback) {
        MediaItemResponseCallback itemCallback = callback.get();
        // The callback is held weakly, so if the entry has already been collected nothing is
        // reported.
        if (itemCallback != null) {
            itemCallback.onError(new RuntimeException("The media item could not be loaded"));
        }
    }

    @Override
    public void onLoadSuccess(MediaItem mediaItem) {
    }
}
