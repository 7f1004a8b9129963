/*
 * A delegate answers getAdBreak through the given listener rather than a return value, and has a
 * separate cancel. The setters for player info and the beacon listener do nothing by default.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/** Fetches the ad break of a media item. */
public interface AdsDelegate<T extends MediaItem> {

    void getAdBreak(T mediaItem, AdBreakResponseListener adBreakResponseListener);

    void cancel();

    default void setAdBreakEventListener(AdBreakEventListener adBreakEventListener) {
    }

    default void updatePlayerInfo(boolean autoPlay, boolean muteState) {
    }
}
