/*
 * Handles a single media item fetch. After the base class records status, length and latency, a
 * successful body is turned into SapiMediaItems using the request item and the player config,
 * invalid items are logged, telemetry is sent with the first item, and the list is delivered. A
 * failed response delivers an empty list instead.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MediaItemCallbackListener extends CallbackListener<SapiMediaItemResponse> {
    public SapiMediaItemResponse mSapiMediaItemResponse;

    public MediaItemCallbackListener(SapiMediaItem mediaItem, MediaItemResponseListener mediaItemResponseListener,
                              VideoAPITelemetryListener videoAPITelemetryListener, String url) {
        super(mediaItem, videoAPITelemetryListener, mediaItemResponseListener, url);
    }

    @Override
    public void response(final Call<SapiMediaItemResponse> call, final Response<SapiMediaItemResponse> response) {
        super.response(call, response);
        List<SapiMediaItem> sapiMediaItems = null;
        if (response.isSuccessful()) {
            mSapiMediaItemResponse = response.body();
            sapiMediaItems = mSapiMediaItemResponse.getMediaItemList(getMediaItem(), getConfig());
            logInvalidSapiMediaItemsFromList(sapiMediaItems);
            // Telemetry is attached to the first item only and is skipped when the list is null or
            // empty; the list is still delivered either way, even when it is null.
            if (sapiMediaItems != null && !sapiMediaItems.isEmpty()) {
                instrumentResponse(sapiMediaItems.get(0), getLatency(),
                        getStatusCode(), getResponseLength(),
                        mSapiMediaItemResponse.getInstrumentString());
            }

            final List<SapiMediaItem> finalSapiMediaItems = sapiMediaItems;
            getMediaItemResponseListener().onMediaItemsAvailable(finalSapiMediaItems);
        } else {
            // On failure callers still receive a list, here an empty one, and it is delivered
            // before the failure is instrumented with no instrument string.
            getMediaItemResponseListener().onMediaItemsAvailable(new ArrayList<>());
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
