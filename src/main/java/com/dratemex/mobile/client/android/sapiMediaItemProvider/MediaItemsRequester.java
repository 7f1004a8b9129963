/*
 * Holds the media item and the two listeners that every request-building subclass shares, and
 * leaves to each subclass how its fetch request is built. A caller constructs a subclass, calls
 * getMediaItemFetchRequest and starts the returned request itself when it is not null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

abstract class MediaItemsRequester {

    private final SapiMediaItem mMediaItem;
    private final VideoAPITelemetryListener mVideoAPITelemetryListener;
    private final MediaItemResponseListener mMediaItemResponseListener;

    public MediaItemsRequester(@NonNull SapiMediaItem mediaItem, VideoAPITelemetryListener videoAPITelemetryListener,
                               MediaItemResponseListener mediaItemResponseListener) {
        mMediaItem = mediaItem;
        mVideoAPITelemetryListener = videoAPITelemetryListener;
        mMediaItemResponseListener = mediaItemResponseListener;
    }

    SapiMediaItem getMediaItem() {
        return mMediaItem;
    }

    VideoAPITelemetryListener getVideoAPITelemetryListener() {
        return mVideoAPITelemetryListener;
    }

    MediaItemResponseListener getMediaItemResponseListener() {
        return mMediaItemResponseListener;
    }

    /**
     * The result may be null when no request could be built, so every caller has to check for null
     * before starting it.
     */
    @Nullable
    public abstract SapiMediaItemRequest getMediaItemFetchRequest();
}
