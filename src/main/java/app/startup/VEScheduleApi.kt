/*
 * Retrofit interface for the schedule GET, where the caller supplies the full URL, the headers and
 * the query map on each call.
 */
package app.startup

import com.yahoo.android.vemodule.models.network.VEScheduleResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface VEScheduleApi {

    @GET
    fun fetchSchedule(
        @Header("User-Agent") userAgent: String?,
        @Header("Cookie") cookie: String?,
        @Header("x-session-id") sessionId: String?,
        @Url url: String,
        @QueryMap queryMap: Map<String, String>?
    ): Call<VEScheduleResponse?>?

}
