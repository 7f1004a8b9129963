/*
 * Holds one weather reading decoded from JSON and turns its numeric condition code into a drawable
 * resource id for display. The companion's lookup reads only the code field and checks it against
 * a fixed, immutable table of codes 0 to 47. No other state is shared, and no call order is
 * required.
 */
package com.yahoo.otterdroid.model.remote

import com.google.gson.annotations.SerializedName
import com.yahoo.otterdroid.R

data class WeatherModel(
    @SerializedName("city") val city: String,
    @SerializedName("code") val code: Int,
    @SerializedName("condition") val condition: String,
    @SerializedName("state") val state: String,
    @SerializedName("temp") val temp: Int,
    @SerializedName("tempHigh") val tempHigh: Int,
    @SerializedName("tempLow") val tempLow: Int,
    @SerializedName("tempLike") val tempLike: Int
) {
    /**
     * The lookup is in the companion, so callers pass a model in rather than calling a member. Its
     * table is built once, when the companion is first initialized, and is shared by every call.
     */
    companion object {
        /**
         * The result comes from a single map lookup on code, with the elvis operator supplying the
         * fallback when the key is absent. For example, code 32 gives ic_weather_clear_day, and
         * codes 1 and 2 both give the hurricane icon because several codes share one drawable.
         * Code 48 or -1 is not a key, so the lookup yields null and ic_weather_error is returned.
         */
        fun getWeatherIcon(weatherModel: WeatherModel): Int =
            codeDrawables[weatherModel.code] ?: R.drawable.ic_weather_error

        // Weather condition code to icon; codes not listed fall back to ic_weather_error
        private val codeDrawables = mapOf(
            0 to R.drawable.ic_weather_tornado_day_night,
            1 to R.drawable.ic_weather_hurricane_day_night,
            2 to R.drawable.ic_weather_hurricane_day_night,
            3 to R.drawable.ic_weather_thundershowers_day_night,
            4 to R.drawable.ic_weather_thundershowers_day_night,
            5 to R.drawable.ic_weather_snow_rain_mix_day_night,
            6 to R.drawable.ic_weather_sleet_mix_day_night,
            7 to R.drawable.ic_weather_sleet_mix_day_night,
            8 to R.drawable.ic_weather_sleet_mix_day_night,
            9 to R.drawable.ic_weather_light_rain_day_night,
            10 to R.drawable.ic_weather_freezing_rain_day_night,
            11 to R.drawable.ic_weather_rain_day_night,
            12 to R.drawable.ic_weather_rain_day_night,
            13 to R.drawable.ic_weather_flurries_day_night,
            14 to R.drawable.ic_weather_flurries_day_night,
            15 to R.drawable.ic_weather_snow_day_night,
            16 to R.drawable.ic_weather_snow_day_night,
            17 to R.drawable.ic_weather_hail_day_night,
            18 to R.drawable.ic_weather_sleet_day_night,
            19 to R.drawable.ic_weather_dust_day_night,
            20 to R.drawable.ic_weather_fog_sun_day,
            21 to R.drawable.ic_weather_fog_day_night,
            22 to R.drawable.ic_weather_smoky_day_night,
            23 to R.drawable.ic_weather_windy_day_night,
            24 to R.drawable.ic_weather_windy_day_night,
            25 to R.drawable.ic_weather_partly_cloudy_day,
            26 to R.drawable.ic_weather_cloudy_day_night,
            27 to R.drawable.ic_weather_mostly_cloudy_day_night,
            28 to R.drawable.ic_weather_mostly_cloudy_day_night,
            29 to R.drawable.ic_weather_partly_cloudy_night,
            30 to R.drawable.ic_weather_partly_cloudy_day,
            31 to R.drawable.ic_weather_clear_night,
            32 to R.drawable.ic_weather_clear_day,
            33 to R.drawable.ic_weather_fair_night,
            34 to R.drawable.ic_weather_fair_day,
            35 to R.drawable.ic_weather_freezing_rain_day_night,
            36 to R.drawable.ic_weather_clear_day,
            37 to R.drawable.ic_weather_scattered_thundershowers_day,
            38 to R.drawable.ic_weather_scattered_thundershowers_day,
            39 to R.drawable.ic_weather_scattered_thundershowers_night,
            40 to R.drawable.ic_weather_scattered_showers_day_night,
            41 to R.drawable.ic_weather_heavy_snow_day_night,
            42 to R.drawable.ic_weather_heavy_snow_day_night,
            43 to R.drawable.ic_weather_heavy_snow_day_night,
            44 to R.drawable.ic_weather_partly_cloudy_day,
            45 to R.drawable.ic_weather_thundershowers_day_night,
            46 to R.drawable.ic_weather_flurries_day_night,
            47 to R.drawable.ic_weather_thundershowers_day_night
        )
    }
}
