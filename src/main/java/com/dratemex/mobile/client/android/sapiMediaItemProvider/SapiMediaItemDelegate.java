/*
 * Implements the media item delegate. For both single-item and recommended fetches it picks a
 * requester from the factory, builds that requester's request and starts it before returning it.
 * Results pass through a wrapping listener before they reach the caller's listener, and that
 * wrapper copies display and placement fields from the requested item onto each returned item.
 * Pings are answered at once with null, and recommendations are reported as supported.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

import java.util.List;

public class SapiMediaItemDelegate implements MediaItemDelegate<SapiMediaItem, SapiRecommendationsConfig, SapiMediaItemRequest> {

    @Override
    public SapiMediaItemRequest getMediaItem(VideoAPITelemetryListener videoTelemetryListener, SapiMediaItem mediaItem, MediaItemResponseListener responseListener) {
        MediaItemsRequester sapiMediaItemsRequester = MediaItemRequesterFactory
                .getSapiMediaItemsRequester(mediaItem, videoTelemetryListener, createSapiResponseTransformListener(mediaItem, responseListener));

        // A null request is returned as it is without being started, so callers of this method
        // must handle null as well.
        SapiMediaItemRequest sapiMediaItemRequest = sapiMediaItemsRequester.getMediaItemFetchRequest();
        if (sapiMediaItemRequest != null) {
            sapiMediaItemRequest.start();
        }
        return sapiMediaItemRequest;
    }

    @Override
    public SapiMediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener videoTelemetryListener, SapiMediaItem mediaItem, MediaItemResponseListener responseListener, SapiRecommendationsConfig config) {
        MediaItemsRequester sapiMediaItemsRequester = MediaItemRequesterFactory
                .getSapiMediaItemRecommendedMediaItemsRequester(mediaItem, videoTelemetryListener, createSapiResponseTransformListener(mediaItem, responseListener), config.getStart(), config.getCount());

        SapiMediaItemRequest sapiMediaItemRequest = sapiMediaItemsRequester.getMediaItemFetchRequest();
        if (sapiMediaItemRequest != null) {
            sapiMediaItemRequest.start();
        }
        return sapiMediaItemRequest;
    }

    @Override
    public void getPingInformation(long bytesDownloadedSinceLastPing, long timeSinceLastPing, SapiMediaItem mediaItem, PingResponseListener pingResponseListener) {
        // No network work is done here. A non-null listener gets an immediate onPing with null,
        // and a null listener is ignored.
        if (pingResponseListener != null) {
            pingResponseListener.onPing(null);
        }
    }

    /**
     * Returns true only when the item, its identifier and that identifier's id are all non-null.
     */
    private boolean mediaItemBasedOnId(SapiMediaItem mediaItem) {
        return mediaItem != null && mediaItem.getMediaItemIdentifier() != null &&
                mediaItem.getMediaItemIdentifier().getId() != null;
    }

    @Override
    public boolean isRecommendationSupported() {
        return true;
    }

    @NonNull
    private MediaItemResponseListener createSapiResponseTransformListener(SapiMediaItem mediaItem, MediaItemResponseListener responseListener) {
        return new MediaItemResponseListener() {
            @Override
            public void onMediaItemsAvailable(@NonNull List mediaItems) {
                // Elements that are not SapiMediaItem pass through unchanged. The same list object
                // is forwarded, so the updates made here are seen by the caller's listener.
                for (Object mediaItemObject : mediaItems) {
                    if (mediaItemObject instanceof SapiMediaItem) {
                        updateMediaItemWithRequriedInfo(mediaItem, (SapiMediaItem) mediaItemObject);
                    }
                }
                responseListener.onMediaItemsAvailable(mediaItems);
            }
        };
    }

    private void updateMediaItemWithRequriedInfo(SapiMediaItem originalMediaItem,
                                                 SapiMediaItem responseMediaItem) {
        // When the response item equals the requested one nothing is copied, so an item returned
        // for itself keeps its own values. Otherwise the six fields below overwrite what the
        // response carried.
        if (originalMediaItem != null && responseMediaItem != null &&
                !originalMediaItem.equals(responseMediaItem)) {
            responseMediaItem.setLocation(originalMediaItem.getLocation());
            responseMediaItem.setExperienceName(originalMediaItem.getExperienceName());
            responseMediaItem.setExperienceType(originalMediaItem.getExperienceType());
            responseMediaItem.setVertical(originalMediaItem.isVertical());
            responseMediaItem.setMimeType(originalMediaItem.getMimeType());
            responseMediaItem.setAspectRatio(originalMediaItem.getAspectRatio());
        }
    }
}
