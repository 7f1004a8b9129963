/*
 * Pairs an error string with the WeatherModel result of a weather reply.
 */
package com.yahoo.otterdroid.model.remote

data class OtterWeatherResponse(
  val error: String,
  val result: WeatherModel
)
