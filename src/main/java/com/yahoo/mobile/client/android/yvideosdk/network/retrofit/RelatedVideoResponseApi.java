/*
 * Retrofit interface with one GET call that takes the full request URL on each call and converts
 * the body to a RelatedVideosResponse.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.yahoo.mobile.client.android.yvideosdk.network.data.RelatedVideosResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/*
 * Retrofit API for the RelatedVideosResponse Object
 *
 * {@hide}
 */
@Deprecated
public interface RelatedVideoResponseApi {
    @GET
    Call<RelatedVideosResponse> getResponse(@Url String url);
}
