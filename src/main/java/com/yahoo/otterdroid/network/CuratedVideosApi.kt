/*
 * Retrofit call that fetches one CVideoModel from a URL chosen by the caller.
 */
package com.yahoo.otterdroid.network

import com.yahoo.otterdroid.model.remote.CVideoModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CuratedVideosApi {
    @Headers("Content-Type: application/json")
    @GET
    fun fetchVideos(@Url url: String, @Header("User-Agent") userAgent: String, @QueryMap options: Map<String, String>): Single<CVideoModel>
}
