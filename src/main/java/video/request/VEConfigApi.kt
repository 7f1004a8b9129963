/*
 * Retrofit interface that fetches client config JSON for a given site and OS.
 */
package video.request

import app.config.network.VERemoteConfigData
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface VEConfigApi {

    /**
     * The leading slash resolves this path against the host and replaces any path in the base URL.
     */
    @GET("/rb/videoexp/v2/config/prod/{site}/{os}/client_config.json")
    @Headers("Content-Type: application/json")
    fun fetchClientConfig(
        @Path("site") site: String,
        @Path("os") os: String
    ): Single<Response<VERemoteConfigData>>

}
