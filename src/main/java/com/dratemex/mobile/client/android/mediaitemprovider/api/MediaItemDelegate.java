/*
 * Each fetch takes a telemetry listener and a response listener and returns a request of type R
 * that can be cancelled. The results arrive through the response listener, not through the return
 * value.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

/** Fetches media items, their recommendations and pings from one provider. */
public interface MediaItemDelegate<T extends MediaItem, C extends RecommendationsConfig, R extends MediaItemRequest> {

    R getMediaItem(VideoAPITelemetryListener videoAPITelemetryListener, T mediaItem,
                   MediaItemResponseListener mediaItemResponseListener);

    /**
     * Unlike the fetches, a ping returns nothing to cancel. It takes the current time and the time
     * before a seek, both in ms, and answers through the ping listener.
     */
    void getPingInformation(long currentTimeMs, long timeBeforeSeekMs, T mediaItem,
                            PingResponseListener pingResponseListener);

    R getRecommendedMediaItems(VideoAPITelemetryListener videoAPITelemetryListener, T mediaItem,
                               MediaItemResponseListener mediaItemResponseListener, C recommendationsConfig);

    boolean isRecommendationSupported();
}
