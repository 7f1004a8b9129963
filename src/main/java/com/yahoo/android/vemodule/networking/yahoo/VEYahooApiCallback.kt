/*
 * Turns Retrofit results for the schedule call into listener calls, after the base retry callback
 * has handled them first. A successful response keeps its body and passes it, with the URL and
 * request, to handleResponse. A null or unsuccessful response, and any failure, goes to
 * handleError; the throwable is passed only on failure.
 */
package com.yahoo.android.vemodule.networking.yahoo

import com.yahoo.android.vemodule.models.network.VEScheduleResponse
import com.yahoo.android.vemodule.networking.VERetryCallback
import retrofit2.Call
import retrofit2.Response

/**
 * Note that callback is called on the main thread. Do NOT do any heavy work here.
 */
public class VEYahooApiCallback(private val responseListener: VEYahooApiResponseListener) : VERetryCallback<VEScheduleResponse>() {

    companion object {
        private val TAG = VEYahooApiCallback::class.java.simpleName
    }

    /**
     * Holds the body of the latest successful response; it is not cleared on error.
     */
    private var response: VEScheduleResponse? = null

    override fun response(call: Call<VEScheduleResponse>, response: Response<VEScheduleResponse>?) {
        super.response(call, response)
        // The safe-call chain gives null when no response arrived.
        val requestUrl = response?.raw()?.request?.url?.toUrl()
        if (response?.isSuccessful == true) {
            this.response = response.body()
            responseListener.handleResponse(this.response, requestUrl, response.raw().request)
        } else {
            // HTTP errors pass the response itself with a null throwable, so listeners can read
            // the status code.
            responseListener.handleError(response, requestUrl, response?.raw()?.request, null)
        }
    }

    override fun failure(call: Call<VEScheduleResponse>, t: Throwable) {
        super.failure(call, t)
        responseListener.handleError(null, call.request().url.toUrl(), call.request(), t)
    }
}
