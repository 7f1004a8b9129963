/*
 * Fetches the latest topics JSON from a fixed path, with no parameters at all.
 */
package com.yahoo.otterdroid.network

import com.yahoo.otterdroid.model.remote.RecentTopicsResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Headers

interface RecentTopicsApi {
    @Headers("Content-Type: application/json")
    @GET("/rb/services/ottertvos/videos-by-entity/latest.json")
    fun getTopics(): Single<RecentTopicsResponse>
}
