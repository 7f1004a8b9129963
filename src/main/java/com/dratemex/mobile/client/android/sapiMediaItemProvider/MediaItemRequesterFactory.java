/*
 * Chooses which requester serves a media item, based on which fields of its identifier are set,
 * and also builds paged recommended-items requesters directly.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

class MediaItemRequesterFactory {
    @NonNull
    static MediaItemsRequester getSapiMediaItemsRequester(@NonNull SapiMediaItem sapiMediaItem,
            VideoAPITelemetryListener videoAPITelemetryListener,
            MediaItemResponseListener mediaItemResponseListener) {
        if (sapiMediaItem.getMediaItemIdentifier() != null) {
            // A UUID list takes priority over the channel fields, even when both are set.
            if (sapiMediaItem.getMediaItemIdentifier().getUuidList() != null) {
                return new MediaItemWithUUidListRequester(sapiMediaItem, videoAPITelemetryListener,
                    mediaItemResponseListener);
            } else if (sapiMediaItem.getMediaItemIdentifier().getChannelId() != null
                    || sapiMediaItem.getMediaItemIdentifier().getChannelName() != null) {
                // With no UUID list, a channel id or a channel name sends the item to recommended
                // items.
                return new RecommendedMediaItemsRequester(sapiMediaItem, videoAPITelemetryListener,
                    mediaItemResponseListener);
            }

            // Fallback when there is neither a UUID list nor a channel field: a single-item
            // request by the identifier's id.
            return new MediaItemUUidRequester(sapiMediaItem, videoAPITelemetryListener,
                mediaItemResponseListener);
        } else {
            // A null identifier gives no requester.
            return null;
        }
    }

    /**
     * Unlike getSapiMediaItemsRequester, this does not look at the identifier; startIndex and
     * pageSize are passed through as the page to request.
     */
    @NonNull
    static RecommendedMediaItemsRequester getSapiMediaItemRecommendedMediaItemsRequester(
        SapiMediaItem sapiMediaItem,
        VideoAPITelemetryListener videoAPITelemetryListener,
        MediaItemResponseListener mediaItemResponseListener, int startIndex, int pageSize) {

        return new RecommendedMediaItemsRequester(sapiMediaItem, videoAPITelemetryListener,
                mediaItemResponseListener, startIndex, pageSize);
    }
}
