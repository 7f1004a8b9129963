/*
 * Retries a request by rerunning a caller-supplied runnable when the response is null or its
 * status is neither 200 nor 201. Each instance allows three counted retries; other responses go to
 * the response hook.
 */
package com.yahoo.android.vemodule.networking

import retrofit2.Call
import retrofit2.Response

abstract class VERetryCallback<T> : VERequestCallback<T>() {
    /**
     * Must re-issue the request; while it is null, execute and retry do nothing.
     */
    var runnable: Runnable? = null
    private var retryCount = 0

    override fun onResponse(call: Call<T>, response: Response<T>?) {
        // A null response retries without raising retryCount.
        if (response == null || shouldRetry(response.code())) {
            retry()
        } else {
            // Clearing the runnable makes any later execute a no-op.
            runnable = null
            response(call, response)
        }
    }

    fun execute() {
        runnable?.run()
    }

    protected fun retry() {
        execute()
    }

    private fun shouldRetry(statusCode: Int): Boolean {
        // Three failed 500s raise retryCount to 3, so a fourth 500 goes to the response hook.
        if (retryCount >= MAX_RETRIES) {
            return false
        }

        for (validStatusCode in VALID_STATUS_CODES) {
            if (statusCode == validStatusCode) {
                return false
            }
        }

        retryCount++
        return true
    }

    companion object {
        private val VALID_STATUS_CODES = intArrayOf(200, 201)
        private const val MAX_RETRIES = 3
    }
}
