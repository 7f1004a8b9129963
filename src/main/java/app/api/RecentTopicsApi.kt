/*
 * Fetches the latest videos-by-entity JSON from a fixed path, with no parameters and no headers
 * beyond Content-Type.
 */
package app.api

import com.yahoo.otterdroid.model.remote.RecentTopicsResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers

interface RecentTopicsApi {

    @Headers("Content-Type: application/json")
    @GET("/rb/services/ottertvos/videos-by-entity/latest.json")
    fun fetchRecentTopics(): Single<RecentTopicsResponse>
}
