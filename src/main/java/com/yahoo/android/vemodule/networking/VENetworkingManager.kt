/*
 * Fetches the video schedule through VEScheduleRequest, keeps the latest response and passes
 * results or errors to the registered listeners. requestData decides whether to send a request. It
 * skips when remote config isn't ready, when disabled, when the cached schedule's next fetch time
 * hasn't passed, when a matching request is in flight, or when the last response for the same
 * cookies is under two minutes old. RequestCallback clears the in-flight flag, stores the response
 * labelled with the Cookie header it was sent with, and schedules the next fetch; errors schedule
 * a retry ten minutes out. ProcessListener cancels the timer when the app goes to the background
 * and re-arms it from nextRefetchTime when it returns.
 */
package com.yahoo.android.vemodule.networking

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.quatador.mobile.analytics.OathAnalytics
import app.scheduler.Broadcaster
import com.yahoo.android.vemodule.VELogManager
import com.yahoo.android.vemodule.injection.Injector
import com.yahoo.android.vemodule.models.network.VEScheduleResponse
import com.yahoo.android.vemodule.networking.yahoo.VEScheduleRequest
import com.yahoo.android.vemodule.networking.yahoo.VEYahooApiCallback
import com.yahoo.android.vemodule.networking.yahoo.VEYahooApiResponseListener
import com.yahoo.mobile.client.share.logging.Log
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import okhttp3.Request
import retrofit2.Response

open class VENetworkingManager(private val context: Context, private val baseKey: String) : Broadcaster<VENetworkResponseListener>() {
    /**
     * Set to baseKey, plus "-signed-out" unless both Y and T cookies are present; sent with the
     * request and used to tag fetch log entries.
     */
    private var requestKey: String? = null
    private var currentRequest: VEScheduleRequest? = null
    /**
     * Last non-null response; its label holds the Cookie header it was fetched with, which
     * cookieHeaderMatches compares against the current cookies.
     */
    private var scheduleResponse: VEScheduleResponse? = null
    var userAgent: String = ""
    private var refetchTimer: Timer? = null
    /**
     * Kept while in the background so onEnterForeground can re-arm the timer; only stop() clears
     * it.
     */
    private var nextRefetchTime: Date? = null
    private var inBackground = false
    private val requestCallback = RequestCallback()
    private val lifecycleListener = ProcessListener()
    private var cookies: List<HttpCookie> = ArrayList()
    var isDisabled = false

    /**
     * Read by requestData, which the refetch TimerTask runs on the timer's own thread, and cleared
     * in the callbacks.
     */
    @Volatile
    private var requestInFlight = false
    /**
     * Stamped on every handleResponse, including a null response; only consulted once a response
     * is cached.
     */
    @Volatile
    private var lastRequestTime: Long = -1
    private var lastRequestId: String? = null
    var localFollowedTopics: String? = null

    /**
     * Registers with the process-wide lifecycle; release() removes the observer again.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleListener)
    }

    /**
     * Builds "name=value;" for each cookie with no spaces, the same format requestData sends, and
     * compares it with the trimmed header; for Y=a and T=b that is "Y=a;T=b;". An empty cookie
     * list matches only a null header.
     */
    private fun cookieHeaderMatches(cookieHeader: String?): Boolean {
        var cookieHeader = cookieHeader
        cookieHeader = cookieHeader?.trim { it <= ' ' }
        var ourCookieHeader: String? = null
        if (cookies.isNotEmpty()) {
            val sb = StringBuilder()
            for (cookie in cookies) {
                sb.append(cookie.name).append("=").append(cookie.value).append(";")
            }
            ourCookieHeader = sb.toString()
        }

        // if they're both null, then it matches
        return ourCookieHeader == null && cookieHeader == null || ourCookieHeader != null && ourCookieHeader == cookieHeader
    }

    /**
     * Once this returns, listeners get no further callbacks and no timer is pending.
     */
    fun release() {
        listeners.clear()
        cancelRefetch()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleListener)
    }

    /**
     * Cancels the pending refetch and forgets its time, so coming to the foreground does not set it
     * again, and turns requests off until new cookies are set.
     */
    fun stop() {
        cancelRefetch()
        nextRefetchTime = null
        isDisabled = true
    }

    /**
     * When a call is skipped and force is true, listeners get the cached response again through
     * notifyCompleted.
     */
    fun requestData(requestId: String?, force: Boolean) {
        if (!Injector.get().getVERemoteConfigManager().isReady()) {
            if (force) notifyCompleted()
            return
        }
        if (isDisabled) {
            if (force) notifyCompleted()
            return
        }
        val currentTime = System.currentTimeMillis()
        // For example, with nextFetchTime at 10:05 and now at 10:00, an unforced call returns
        // here; a missing time counts as 0 and never blocks.
        if (!force && (scheduleResponse?.videoExperiences?.nextFetchTime?.time ?: 0L) > currentTime) {
            return
        }

        // if there's a request in flight for the same data, ignore the request
        if (requestInFlight) {
            // only skip when the in-flight request was made with the current cookies
            if (currentRequest != null && cookieHeaderMatches(currentRequest!!.cookies)) {
                // Treated as a duplicate only when the ids match, with two nulls counting as
                // equal.
                if (requestId == null && lastRequestId == null || requestId != null && requestId == lastRequestId) {
                    if (force) notifyCompleted()
                    return
                }
            }
        }
        // For example, if the last response with the same cookies arrived at 10:00, an unforced
        // call at 10:01:30 is dropped, since 90 000 ms is within 120 000 ms.
        if (!force && scheduleResponse != null && cookieHeaderMatches(scheduleResponse!!.label)) {
            if (currentTime - lastRequestTime <= MIN_REFRESH_INTERVAL_MS) {
                return
            }
        }
        // A null id keeps the previous lastRequestId, so timer refetches reuse the last id given.
        if (requestId != null) {
            lastRequestId = requestId
        }
        val rc = VEYahooApiCallback(requestCallback)
        val rk = StringBuilder(baseKey)
        val isLoggedIn = cookies.isNotEmpty() && cookies.any { it.name == "Y" } &&
                cookies.any { it.name == "T" }
        if (!isLoggedIn) {
            rk.append("-signed-out")
        }
        requestKey = rk.toString()
        // The cookie header uses the format cookieHeaderMatches builds, so later comparisons
        // against this request line up.
        val req: VEScheduleRequest = object : VEScheduleRequest(userAgent, cookies.joinToString("") { it.name + "=" + it.value + ";" },
            requestKey, localFollowedTopics, requestId, rc) {}
        currentRequest = req
        // With an empty schedule URL nothing is sent, yet requestInFlight is still set below,
        // so later matching requests are treated as duplicates.
        req.getSchedule(context)
        requestInFlight = true
    }

    /**
     * Does nothing until a response has been cached.
     */
    private fun notifyCompleted() {
        val response = scheduleResponse ?: return
        for (listener in listeners) {
            listener.onResponse(response)
        }
    }

    private fun notifyError(code: VEErrorCode, httpCode: Int, error: Throwable?) {
        val err = VEError(code, VERequestUrlType.PLAYLIST_AND_SCHEDULE, httpCode, error)
        for (listener in listeners) {
            listener.onNetworkError(err)
        }
    }

    private fun cancelRefetch() {
        if (refetchTimer != null) {
            refetchTimer!!.cancel()
            refetchTimer = null
        }
    }

    /**
     * Schedules the next attempt ten minutes from now.
     */
    private fun scheduleRetry() {
        val d = Date()
        d.time = d.time + ERROR_RETRY_DELAY_MS
        scheduleRefetch(d)
    }

    /**
     * Replaces any pending timer and creates a new Timer for each scheduled fetch. In the
     * background it only records d for the next foreground start.
     */
    fun scheduleRefetch(d: Date) {
        cancelRefetch()
        if (!inBackground) {
            val refetchTask: TimerTask = object : TimerTask() {
                override fun run() {
                    requestData(lastRequestId, false)
                }
            }
            refetchTimer = Timer()
            val nextRefetch = d.time - Date().time
            val fetchDelay: Long
            // If d is already past, the difference is logged as telemetry and the delay falls back
            // to 15 minutes; for example, d five seconds ago logs "-5000" and waits 900 000 ms.
            if (nextRefetch >= 0) {
                fetchDelay = nextRefetch
            } else {
                val params = HashMap<String, String>()
                params["diff"] = nextRefetch.toString()
                OathAnalytics.logTelemetryEvent("vem_negative_refetch_time", params, true)
                fetchDelay = DEFAULT_REFETCH_DELAY_MS
            }
            if (Log.sLogLevel <= 3) Log.d(TAG, "Scheduling refetch at " + fetchDelay / 1000 + "s from now")
            refetchTimer!!.schedule(refetchTask, fetchDelay)
        }
        nextRefetchTime = d
    }

    /**
     * Sends nothing by itself. Once the cookies change, the cached response's label no longer
     * matches, so the two-minute guard stops applying.
     */
    fun setCookies(c: List<HttpCookie>) {
        if (Log.sLogLevel <= 3) Log.d(TAG, "setCookies " + c.size + " cookies")
        cookies = c
    }

    internal inner class RequestCallback : VEYahooApiResponseListener {
        /**
         * Keeps the response with the cookie header it was sent with, tells the listeners and
         * schedules the next fetch at the time the schedule asks for.
         */
        override fun handleResponse(response: VEScheduleResponse?, requestUrl: URL?, request: Request?) {
            // Done before any other step, so a null response also frees later requests and stamps
            // the time.
            requestInFlight = false
            lastRequestTime = System.currentTimeMillis()
            val s = requestUrl?.toString() ?: ""
            if (response == null) {
                VELogManager.getInstance().logApiFetch(requestKey, VEError.STATUS_EMPTY_RESPONSE, "Empty response", s)
                notifyError(VEErrorCode.RESPONSE_ERROR, VEError.STATUS_EMPTY_RESPONSE, null)
                scheduleRetry()
                return
            }
            // Stores the header actually sent, which later calls compare with the cookies current
            // at that time.
            response.label = request?.header("Cookie")
            response.url = requestUrl
            scheduleResponse = response
            VELogManager.getInstance().logApiFetch(requestKey, HttpURLConnection.HTTP_OK, null, s)
            for (listener in listeners) {
                listener.onResponse(response)
            }
            // Without a nextFetchTime, no refetch is scheduled and fetching waits for an explicit
            // requestData call.
            response.videoExperiences?.nextFetchTime?.let { scheduleRefetch(it) }
        }

        /**
         * An unknown host is reported with code -2 and no retry is scheduled. Errors for a request
         * whose Cookie header no longer matches the current cookies are not reported, but they
         * still retry.
         */
        override fun handleError(response: Response<*>?, requestUrl: URL?, request: Request?, throwable: Throwable?) {
            requestInFlight = false
            val s = requestUrl?.toString() ?: ""
            if (throwable is UnknownHostException) {
                VELogManager.getInstance().logApiFetch(requestKey, -2, throwable.message, s)
                notifyError(VEErrorCode.RESPONSE_ERROR, -2, throwable)
                return
            } else if (request == null || cookieHeaderMatches(request.header("Cookie"))) {
                if (response != null) {
                    VELogManager.getInstance().logApiFetch(requestKey, response.code(), response.message(), s)
                    val httpCode = response.code()
                    if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        notifyError(VEErrorCode.INVALID_COOKIE, httpCode, throwable)
                        // Clearing the cookies makes the next request go out signed-out, with the
                        // "-signed-out" key.
                        setCookies(ArrayList())
                    } else {
                        notifyError(VEErrorCode.HTTP_ERROR, httpCode, throwable)
                    }
                } else {
                    val msg = "An unknown error occurred"
                    VELogManager.getInstance().logApiFetch(requestKey, -2, msg, s)
                    notifyError(VEErrorCode.RESPONSE_ERROR, -2, throwable)
                }
            }
            // Every path except the unknown-host case reaches this ten-minute retry.
            scheduleRetry()
        }
    }

    internal inner class ProcessListener : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onEnterBackground() {
            // Cancels the pending timer but keeps nextRefetchTime for the return to the
            // foreground.
            inBackground = true
            cancelRefetch()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onEnterForeground() {
            inBackground = false
            // Skipped while a request is in flight, since its callback schedules the next fetch.
            // An overdue time is moved in place to 100 ms from now.
            if (nextRefetchTime != null && !requestInFlight) {
                if (nextRefetchTime!!.time <= System.currentTimeMillis()) {
                    nextRefetchTime!!.time = System.currentTimeMillis() + 100
                }
                scheduleRefetch(nextRefetchTime!!)
            }
        }
    }

    companion object {
        private val TAG = VENetworkingManager::class.java.simpleName
        private val DEFAULT_REFETCH_DELAY_MS = TimeUnit.MINUTES.toMillis(15)
        private val ERROR_RETRY_DELAY_MS = TimeUnit.MINUTES.toMillis(10)
        /**
         * Unforced calls within this window of the last response, with the same cookies, are
         * dropped.
         */
        private val MIN_REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(2)
    }
}
