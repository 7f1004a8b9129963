/*
 * Retrofit logger endpoint whose URL is given per call; the map is sent as JSON and the response
 * body is discarded.
 */
package com.yahoo.android.vemodule.networking

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface VELoggerApi {
    @POST
    @Headers("Content-Type: application/json")
    fun sendLogs(@Url url: String?, @Body params: HashMap<String, Any?>?): Call<Void>?
}
