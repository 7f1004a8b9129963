/*
 * Turns an auth response into a weather fetch for its location woeId. The result goes, on the main
 * thread, to WeatherSuccessHandler or WeatherErrorHandler; both reach the fragment through this
 * handler, and both end by calling routeAfterLaunch.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.model.remote.OtterAuthResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

class OtterAuthResponseHandler(val fragment: WelcomeFragment) :(OtterAuthResponse) -> Unit {
    override fun invoke(authResponse: OtterAuthResponse) {
        // Only evaluated when the log level allows debug output
        if (Log.sLogLevel <= Log.DEBUG) {
            authResponse.location.woeId
        }

        // Kept in the fragment's disposables, so disposing them stops the callbacks from arriving.
        fragment.disposables.add(
                fragment.weatherRepository.fetchWeather(authResponse.location.woeId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                onSuccess = WeatherSuccessHandler(this),
                                onError = WeatherErrorHandler(this)))
    }
}
