/*
 * Handles a failed weather fetch: it records a telemetry event, reports errors other than timeouts
 * as handled exceptions, then lets the fragment route on with no weather model set.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import com.yahoo.mobile.client.share.crashmanager.PririTraManager

import com.quatador.mobile.analytics.OathAnalytics

import java.net.SocketTimeoutException

class WeatherErrorHandler(private val handler: OtterAuthResponseHandler) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Sent for every failure, not only timeouts; desc is the exception message, which may be
        // null.
        OathAnalytics.logTelemetryEvent("welcome_weather_fetch_timeout",
                mapOf("desc" to e.message), true)

        if (e !is SocketTimeoutException) {
            val weatherException = Throwable("Error in fetching weather.", e)
            PririTraManager.logHandledException(weatherException)
        }
        handler.fragment.routeAfterLaunch()
    }
}
