/*
 * Receives the whole result of a request at once, as a list typed to the delegate's media item
 * class.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/** Receives the media items that a request produced. */
public interface MediaItemResponseListener<T extends MediaItem> {

    void onMediaItemsAvailable(List<T> mediaItems);
}
