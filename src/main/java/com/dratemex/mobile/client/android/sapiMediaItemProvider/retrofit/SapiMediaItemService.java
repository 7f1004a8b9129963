/*
 * Retrofit declarations of two GET calls whose full URL and extra headers are supplied per call,
 * so the service base URL is overridden; one decodes media items, the other recommendations.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

/**
 * Interface to interact with the SAPI server
 *
 */

public interface SapiMediaItemService {

    @GET
    Call<SapiMediaItemResponse> getMediaItems(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<RecommendedMediaItemResponse> getRecommendedMediaItems(@HeaderMap Map<String, String> headers, @Url String url);
}
