/*
 * Fetches recommended media items. start() asks SapiMediaItemService for a call built from the
 * inherited URL and network headers and enqueues it with the inherited response listener, and
 * cancel() cancels that call.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;

import java.util.Map;

import retrofit2.Call;

public class RecommendedMediaItemsFetchRequest extends SapiMediaItemRequest {
    public static final String TAG = "RecommendedMediaItemsFetchRequest";
    public SapiMediaItemService sapiMediaItemService;
    public Call<RecommendedMediaItemResponse> recommendedMediaItemsRequest;

    public RecommendedMediaItemsFetchRequest(SapiMediaItemService sapiMediaItemService, String url, CallbackListener callbackListener,
                                             Map<String, String> networkHeaders) {
        super(url, callbackListener, networkHeaders);
        this.sapiMediaItemService = sapiMediaItemService;
    }

    @Override
    public void cancel() {
        // Does nothing before start(), since no call exists yet; after repeated starts, only the
        // latest call is cancelled.
        if (recommendedMediaItemsRequest != null) {
            recommendedMediaItemsRequest.cancel();
        }
    }

    @Override
    public void start() {
        String message = "relatedvideofetchrequest " + getUrl() + " networkHeaders: " + networkHeaders;
        recommendedMediaItemsRequest = sapiMediaItemService.getRecommendedMediaItems(networkHeaders, getUrl());
        recommendedMediaItemsRequest.enqueue(getResponseListener());
    }
}
