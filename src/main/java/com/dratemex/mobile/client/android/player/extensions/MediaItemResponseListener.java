/*
 * Callback for the outcome of loading each playlist item, with a weak handle on failure for
 * choosing to skip the item or fail playback.
 */
package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * Told whether the player could load the metadata of each item of its playlist.
 */
public interface MediaItemResponseListener {

    void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> callback);

    void onLoadSuccess(MediaItem mediaItem);
}
