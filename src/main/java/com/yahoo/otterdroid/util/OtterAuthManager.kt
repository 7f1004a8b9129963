/*
 * Runs the restriction check through AuthApi. It rejects unsupported device locales before any
 * request and turns HTTP 451 replies into typed OtterAuthError values. sessionId is sent with each
 * check and is replaced by ProcessLifecycleListener each time the app comes to the foreground.
 */
package com.yahoo.otterdroid.util

import android.content.Context
import android.os.Build
import com.yahoo.otterdroid.network.AuthApi
import com.yahoo.otterdroid.model.remote.OtterAuthResponse
import io.reactivex.Single
import retrofit2.HttpException
import java.util.Locale

class OtterAuthManager(private val authApi: AuthApi,
                       private val context: Context) {

    var sessionId = ""

    companion object {
        val SUPPORTED_COUNTRIES = arrayOf("US")
    }

    /**
     * type holds one of the TYPE_ constants so callers can tell which restriction applied; the
     * underlying error is kept as the cause.
     */
    class OtterAuthError(val msg: String, val type: Int, throwable: Throwable? = null) : Throwable(msg, throwable) {
        companion object {
            const val TYPE_UNKNOWN = 0
            const val TYPE_DEVICE_LOCALE = 1
            const val TYPE_DEVICE_IP_ADDRESS = 2
            const val TYPE_USER_ACCOUNT = 3
        }
    }

    fun checkRestriction(cookie: String?): Single<OtterAuthResponse> {
        // Fail early to save a network call
        if (Locale.getDefault().country !in SUPPORTED_COUNTRIES) {
            return Single.error(OtterAuthError("Device locale (${Locale.getDefault().country}) is not supported.",
                    OtterAuthError.TYPE_DEVICE_LOCALE))
        }

        // The description ends with TV kind, manufacturer and model. The model and semicolon are
        // appended at the call below, giving a tail such as "AndroidTV Acme/Box1;".
        val deviceDesc = StringBuilder().apply {
            append("OtterDroid com.yahoo.otterdroid 1.3.7(635); ")
            append("Android ${Build.VERSION.RELEASE}; ")
            append(if (HardwareProfileManager.isFireTv(context)) "FireTV" else "AndroidTV")
            append(' ')
            append(Build.MANUFACTURER).append('/')
        }

        return authApi.checkRestriction(deviceDesc.append(Build.MODEL).append(';').toString(), cookie,
                635.toString(),
                sessionId).onErrorResumeNext { throwable ->
                    val cookieTerm = if (cookie == null) "(w/o cookie)" else "(w/ cookie)"

                    // A 451 without a cookie is blamed on the device's address and one with a
                    // cookie on the user's account; every other error passes through unchanged.
                    if (throwable is HttpException && (throwable.code() == 451)) {
                        Single.error(OtterAuthError("Auth $cookieTerm error with code 451.", if (cookie == null) {
                            OtterAuthError.TYPE_DEVICE_IP_ADDRESS
                        } else {
                            OtterAuthError.TYPE_USER_ACCOUNT
                        }, throwable))
                    } else {
                        Single.error(throwable)
                    }
                }
    }
}
