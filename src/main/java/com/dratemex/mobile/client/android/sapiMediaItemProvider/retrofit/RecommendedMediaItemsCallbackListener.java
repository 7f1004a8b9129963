package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.List;

import u.b;
import u.y;

/**
 * Callback for related videos; successful responses pass the related list on to the listener, even
 * when it is null.
 */
public class RecommendedMediaItemsCallbackListener extends CallbackListener<RecommendedMediaItemResponse> {
    public RecommendedMediaItemResponse mRecommendedMediaItemResponse;

    public RecommendedMediaItemsCallbackListener(SapiMediaItem mediaItem, VideoAPITelemetryListener videoAPITelemetryListener,
                                          MediaItemResponseListener mediaItemResponseListener, String url) {
        super(mediaItem, videoAPITelemetryListener, mediaItemResponseListener, url);
    }

    @Override
    public void response(b<RecommendedMediaItemResponse> call, y<RecommendedMediaItemResponse> response) {
        super.response(call, response);
        if (response.a()) {
            mRecommendedMediaItemResponse = response.b;

            // Telemetry is sent before the items are delivered, with no item attached.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), mRecommendedMediaItemResponse.getInstrumentString());
            List<SapiMediaItem> sapiMediaItems = mRecommendedMediaItemResponse.getRelatedVideosList();
            logInvalidSapiMediaItemsFromList(sapiMediaItems);
            getMediaItemResponseListener().onMediaItemsAvailable(sapiMediaItems);
        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
