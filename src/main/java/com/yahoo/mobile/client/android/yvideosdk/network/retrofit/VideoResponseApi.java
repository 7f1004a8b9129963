/*
 * Retrofit interface with one GET call that takes the complete request URL as an argument and
 * returns a VideoResponse.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.yahoo.mobile.client.android.yvideosdk.network.data.VideoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/*
 * Retrofit API for the VideoResponse Object
 *
 * {@hide}
 */
@Deprecated
public interface VideoResponseApi {
    @GET
    Call<VideoResponse> getResponse(@Url String url);
}
