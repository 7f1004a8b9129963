/*
 * Fetches weather for one location, with the integer woeId placed directly in the /v1/weather path
 * segment.
 */
package app.api

import com.yahoo.otterdroid.model.remote.OtterWeatherResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface WeatherApi {

    @Headers("Content-Type: application/json")
    @GET("/v1/weather/{woe_id}")
    fun fetchWeather(@Path("woe_id") woeId: Int): Single<OtterWeatherResponse>
}
