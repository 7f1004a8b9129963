/*
 * Handles a recommended videos response. After the base class records status, length and latency,
 * a successful body sends telemetry with its instrument string, its related videos list is checked
 * for invalid items, and that list is delivered as is.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendedMediaItemsCallbackListener extends CallbackListener<RecommendedMediaItemResponse> {
    public RecommendedMediaItemResponse mRecommendedMediaItemResponse;

    public RecommendedMediaItemsCallbackListener(SapiMediaItem mediaItem, VideoAPITelemetryListener videoAPITelemetryListener,
                                          MediaItemResponseListener mediaItemResponseListener, String url) {
        super(mediaItem, videoAPITelemetryListener, mediaItemResponseListener, url);
    }

    @Override
    public void response(Call<RecommendedMediaItemResponse> call, Response<RecommendedMediaItemResponse> response) {
        super.response(call, response);
        if (response.isSuccessful()) {
            mRecommendedMediaItemResponse = response.body();

            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), mRecommendedMediaItemResponse.getInstrumentString());
            // The list is delivered even when it is null or empty; nothing is filtered out,
            // invalid items are only logged.
            List<SapiMediaItem> sapiMediaItems = mRecommendedMediaItemResponse.getRelatedVideosList();
            logInvalidSapiMediaItemsFromList(sapiMediaItems);
            getMediaItemResponseListener().onMediaItemsAvailable(sapiMediaItems);
        } else {
            // A failed response delivers nothing to the listener, only telemetry without an
            // instrument string.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
