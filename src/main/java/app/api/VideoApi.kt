/*
 * Loads video data from a URL chosen on each call through @Url, with a caller-supplied User-Agent
 * and each map entry appended as a query parameter.
 */
package app.api

import com.yahoo.otterdroid.model.remote.CVideoModel
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface VideoApi {

    @Headers("Content-Type: application/json")
    @GET
    fun fetchVideo(@Url url: String,
                   @Header("User-Agent") userAgent: String,
                   @QueryMap queryParams: Map<String, String>): Single<CVideoModel>
}
