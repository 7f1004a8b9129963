/*
 * Sorts each error passed to this RxJava consumer into one of three outcomes: swallowed, logged as
 * handled, or handed to the current thread's uncaught exception handler. accept checks network and
 * HTTP failures first, and these are never passed on. Of the remaining errors, a short list of
 * programming errors goes to the thread handler. Everything else is logged, except socket timeouts
 * and unknown hosts, which are dropped silently.
 */
package com.yahoo.otterdroid.util

import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ConcurrentModificationException
import java.util.concurrent.TimeoutException

class OtterRxErrorHandler : Consumer<Throwable> {

    companion object {
        private const val TAG = "OtterRxErrorHandler"

        private const val HTTP_BAD_REQUEST_RESPONSE_CODE = 400
        private const val HTTP_UNAUTHORIZED_RESPONSE_CODE = 401
        private const val HTTP_INTERNAL_SERVER_ERROR_RESPONSE_CODE = 500
        private const val HTTP_SERVICE_UNAVAILABLE_ERROR_RESPONSE_CODE = 503
        private const val HTTP_GATEWAY_TIMEOUT_ERROR_RESPONSE_CODE = 504
    }

    override fun accept(e: Throwable?) {
        @Suppress("LiftReturnOrAssignment")
        if (!preventCrashingInAllEnvironments(e)) {

            if (!preventCrashingInProduction(e)) {
                val thread = Thread.currentThread()
                // Only IndexOutOfBounds, IllegalArgument, IllegalState and ConcurrentModification
                // errors reach here. They go straight to the thread's handler rather than being
                // thrown.
                thread.uncaughtExceptionHandler.uncaughtException(thread, e)
            } else {
                if (shouldReportHandledException(e)) {
                    PririTraManager.logHandledException(e)
                }
            }
        }
    }

    /**
     * Can be used to prevent crashing in all environments
     *
     * @param e
     */
    private fun preventCrashingInAllEnvironments(e: Throwable?): Boolean {
        if (e is HttpException) {
            val statusCode = e.code()
            // Only these five status codes are logged, with the code added to the message. For
            // example, a 503 is logged, while a 404 is swallowed with no record.
            if (statusCode == HTTP_BAD_REQUEST_RESPONSE_CODE ||
                    statusCode == HTTP_UNAUTHORIZED_RESPONSE_CODE ||
                    statusCode == HTTP_INTERNAL_SERVER_ERROR_RESPONSE_CODE ||
                    statusCode == HTTP_GATEWAY_TIMEOUT_ERROR_RESPONSE_CODE ||
                    statusCode == HTTP_SERVICE_UNAVAILABLE_ERROR_RESPONSE_CODE) {
                PririTraManager.logHandledException(Throwable("Error: " + e + " HTTP status code was: " + statusCode))
            }
            // Every HttpException is swallowed, whatever its status code.
            return true
        } else if (e is IOException || e is TimeoutException || e is ConnectException) {
            return true
        } else {
            return false
        }
    }

    /**
     * Prevent crashing in production environment
     *
     * @param e
     */
    private fun preventCrashingInProduction(e: Throwable?): Boolean {
        // A null error falls to the else branch, so accept goes on to log it as a handled
        // exception.
        return when(e) {
            is IndexOutOfBoundsException, is IllegalArgumentException,
            is IllegalStateException, is ConcurrentModificationException -> false
            else -> true
        }
    }

    /**
     * Determine whether the handled exception should be reported to crash manager
     *
     * @param e
     */
    private fun shouldReportHandledException(e: Throwable?): Boolean {
        // These two are still swallowed, just not reported.
        return when(e) {
            is SocketTimeoutException, is UnknownHostException -> false
            else -> true
        }
    }
}
