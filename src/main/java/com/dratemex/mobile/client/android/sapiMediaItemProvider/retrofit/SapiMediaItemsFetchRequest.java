/*
 * Sends a media-item fetch through the Retrofit service: start builds a call from the stored URL
 * and headers and enqueues it with the response listener, and cancel aborts that call.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.Map;

import retrofit2.Call;

/**
 * Fetch Request for MediaItems
 *
 */
public class SapiMediaItemsFetchRequest extends SapiMediaItemRequest {
    public static final String TAG = "SapiMediaItemsFetchRequest";
    public SapiMediaItemService mSapiMediaItemService;
    public Call<SapiMediaItemResponse> sapiMediaItemResponse;

    public SapiMediaItemsFetchRequest(SapiMediaItemService sapiService, String url, CallbackListener responseListener, Map<String, String> headers) {
        super(url, responseListener, headers);
        mSapiMediaItemService = sapiService;
    }

    @Override
    public void cancel() {
        // Before start there is no call and this does nothing.
        if (sapiMediaItemResponse != null) {
            sapiMediaItemResponse.cancel();
        }
    }

    @Override
    public void start() {
        final String s = "SapiMediaItemFetchRequest " + getUrl() + " networkHeaders: " + networkHeaders;
        // Each start replaces the stored call, so cancel reaches only the latest one.
        sapiMediaItemResponse = mSapiMediaItemService.getMediaItems(networkHeaders, getUrl());
        sapiMediaItemResponse.enqueue(getResponseListener());
    }

}
