/*
 * Turns a weather response into its result list, or raises its error text as a Throwable when
 * error is non-empty. A single shared instance is exposed.
 */
package app.repository

import com.yahoo.otterdroid.model.remote.OtterWeatherResponse
import io.reactivex.functions.Function

class WeatherResultMapper private constructor() : Function<OtterWeatherResponse, List<OtterWeatherResponse.Weather>?> {
  override fun apply(t: OtterWeatherResponse): List<OtterWeatherResponse.Weather>? {

    if (t.error.isNotEmpty()) {
      // Thrown inside an Rx map, this ends the stream with onError rather than emitting a value.
      throw Throwable(t.error)
    }
    return t.result
  }
  companion object {
    val instance = WeatherResultMapper()
  }
}
