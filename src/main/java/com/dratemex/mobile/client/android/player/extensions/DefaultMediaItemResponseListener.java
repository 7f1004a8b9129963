package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * The player's listener until one is set: loads and load errors are not acted on.
 */
public class DefaultMediaItemResponseListener implements MediaItemResponseListener {

    @Override
    public void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> callback) {
    }

    @Override
    public void onLoadSuccess(MediaItem mediaItem) {
    }
}
