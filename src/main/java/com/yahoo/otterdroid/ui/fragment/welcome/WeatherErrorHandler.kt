package com.yahoo.otterdroid.ui.fragment.welcome

import com.yahoo.mobile.client.share.crashmanager.PririTraManager

import app.analytics.EventTracker

import java.net.SocketTimeoutException

/**
 * Records the failure event for every error, but only non-timeout errors reach the crash log;
 * routing always continues.
 */
class WeatherErrorHandler(private val handler: OtterAuthResponseHandler) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        EventTracker.createEvent("welcome_weather_fetch_timeout").addParam("desc", e.message).send()

        // Timeouts are logged as analytics only.
        if (e !is SocketTimeoutException) {
            val weatherException = Throwable("Error in fetching weather.", e)
            PririTraManager.logHandledException(weatherException)
        }
        handler.fragment.routeAfterLaunch()
    }
}
