/*
 * Requester for one media item addressed by its identifier id. It either hands the item straight
 * to the response listener with no network call, or returns a single-item request built by
 * MediaItemNetworkUtil with the maximum screen width as the image size. A null result means there
 * is nothing to fetch.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.Collections;

class MediaItemUUidRequester extends MediaItemsRequester {
    private static final String TAG = MediaItemUUidRequester.class.getSimpleName();

    public MediaItemUUidRequester(SapiMediaItem sapiMediaItem,
        VideoAPITelemetryListener videoAPITelemetryListener, MediaItemResponseListener mediaItemResponseListener) {
        super(sapiMediaItem, videoAPITelemetryListener, mediaItemResponseListener);
    }

    @Nullable
    @Override
    public SapiMediaItemRequest getMediaItemFetchRequest() {
        SapiMediaItem sapiMediaItem = getMediaItem();
        if (sapiMediaItem == null) {
            return null;
        }

        // Bypass SAPI if source present
        if (sapiMediaItem.getSource() != null
            && TextUtils.isEmpty(sapiMediaItem.getLiveState())) {
            // An item that already has a source and no live state is reported as available as it
            // is, and null is returned so that no request is made.
            getMediaItemResponseListener().onMediaItemsAvailable(Collections.singletonList(sapiMediaItem));
            return null;
        }

        // Without an identifier id there is nothing to request, so null is returned and the
        // listener is not called.
        if (sapiMediaItem.getMediaItemIdentifier() != null && sapiMediaItem.getMediaItemIdentifier().getId() != null){
            return MediaItemNetworkUtil
                .requestSingleSapiMediaItemWithAds(sapiMediaItem, ScreenDimensionUtils.getMaxScreenWidth(), getVideoAPITelemetryListener(),
                    getMediaItemResponseListener());
        } else {
            return null;
        }
    }
}
