/*
 * Retrofit declaration of a GET to /auth that sends client and session details and emits a single
 * OtterAuthResponse.
 */
package com.yahoo.otterdroid.network

import com.yahoo.otterdroid.model.remote.OtterAuthResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface AuthApi {
    /**
     * Cookie defaults to null, and Retrofit leaves out a header whose value is null.
     */
    @GET("/auth")
    @Headers("Content-Type: application/json")
    fun checkRestriction(@Header("User-Agent") userAgent: String,
                         @Header("Cookie") cookie: String? = null,
                         @Query("app_version") appVersion: String,
                         @Query("session_id") sessionId: String): Single<OtterAuthResponse>
}
