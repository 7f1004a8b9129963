/*
 * Retrofit interface for the schedule endpoint: a GET whose full URL is given at call time, with
 * User-Agent and Cookie headers and a map of query parameters.
 */
package com.yahoo.android.vemodule.networking.yahoo

import com.yahoo.android.vemodule.models.network.VEScheduleResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface VEScheduleApi {

    @GET
    fun getSchedule(@Header("User-Agent") userAgentValue: String, @Header("Cookie") cookieValue: String, @Url url: String, @QueryMap options: Map<String, String>): Call<VEScheduleResponse>

}
