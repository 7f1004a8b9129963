/*
 * On a successful weather fetch, stores the model on the fragment before calling routeAfterLaunch,
 * so the model is in place when routing runs.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import com.yahoo.otterdroid.model.remote.WeatherModel

class WeatherSuccessHandler(private val handler: OtterAuthResponseHandler) : (WeatherModel) -> Unit {
    override fun invoke(weatherModel: WeatherModel) {
        handler.fragment.weatherModel = weatherModel
        handler.fragment.routeAfterLaunch()
    }
}
