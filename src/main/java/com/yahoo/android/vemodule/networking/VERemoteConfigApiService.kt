/*
 * Fetches the client config for a site and OS, wrapped in a Single of the raw Response so callers
 * can check the status before reading the body.
 */
package com.yahoo.android.vemodule.networking

import com.yahoo.android.vemodule.models.remote.VERemoteConfigData
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface VERemoteConfigApiService {
    @GET("/rb/videoexp/v2/config/prod/{site}/{os}/client_config.json")
    @Headers("Content-Type: application/json")
    fun getVEModuleConfig(@Path("site") site: String, @Path("os") os: String): Single<Response<VERemoteConfigData>>
}
