/*
 * Turns Retrofit's Callback into overridable response and failure hooks, and drops responses after
 * a failure reports the call as cancelled.
 */
package com.yahoo.android.vemodule.networking

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class VERetrofitCallback<T> : Callback<T> {

    /**
     * Only onFailure sets this flag; once it is true, onResponse skips the response hook.
     */
    private var cancelled: Boolean = false

    override fun onResponse(call: Call<T>, response: Response<T>?) {
        if (!cancelled) {
            response(call, response)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // The failure hook still runs when the call was cancelled.
        cancelled = call.isCanceled
        failure(call, t)
    }

    open fun failure(call: Call<T>, t: Throwable) {}
    open fun response(call: Call<T>, response: Response<T>?) {}

    companion object {
        private const val TAG = "VERetrofitCallback"
    }
}
