/*
 * Builds the list of media items shown in a lightbox by combining an optional fetch of the main
 * item with an optional fetch of recommended items. Both asynchronous callbacks fill one shared
 * list and report it to a single listener, so the listener may be called more than once with a
 * growing list. The returned request cancels whichever fetches were started.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;

import java.util.ArrayList;
import java.util.List;

public class LightBoxRepository {
    public MediaItemRequest getMediaItems(final MediaItem mediaItem, final String playerId,
                                   String recommendationType, final MediaItemResponseListener listener) {
        final List<MediaItem> mediaItems = new ArrayList<>();
        MediaItemRequest mainMediaRequest = null;
        // The main item is fetched only when there is no player id.
        if (playerId == null) {
            mainMediaRequest = mediaItem.getMediaItemDelegate().getMediaItem(null, mediaItem, items -> {
                // Inserting at index 0 keeps the main items ahead of any recommendations,
                // whichever callback runs first.
                mediaItems.addAll(0, items);
                listener.onMediaItemsAvailable(mediaItems);
            });
        }

        // Without recommendation support or the "related-videos" type, only the main request is
        // returned, which is null when a player id was given.
        if (!mediaItem.getMediaItemDelegate().isRecommendationSupported() || !"related-videos".equals(recommendationType)) {
            return mainMediaRequest;
        }

        final MediaItemRequest finalMainMediaRequest = mainMediaRequest;
        final MediaItemRequest recommendedMediaItemsRequest = mediaItem.getMediaItemDelegate().getRecommendedMediaItems(null, mediaItem,
                items -> {
                    // the main item request is still pending and will notify once it arrives
                    boolean deferNotify = mediaItems.isEmpty() && playerId == null;
                    mediaItems.addAll(items);
                    // Every item in the shared list is tagged, including main items already
                    // present, which assumes all are SapiMediaItem.
                    for (MediaItem item : mediaItems) {
                        ((SapiMediaItem) item).setExperienceName("lightbox");
                    }
                    if (!deferNotify) {
                        listener.onMediaItemsAvailable(mediaItems);
                    }
                }, SapiRecommendationsConfig.builder()
                    .count(20)
                    .start(0)
                    .build());

        // The combined request cancels the main fetch only when one was started.
        return new MediaItemRequest() {
            @Override
            public void cancel() {
                if (finalMainMediaRequest != null) {
                    finalMainMediaRequest.cancel();
                }
                recommendedMediaItemsRequest.cancel();
            }
        };
    }
}
