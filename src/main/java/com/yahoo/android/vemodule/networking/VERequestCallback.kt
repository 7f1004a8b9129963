/*
 * Default callback that only logs: it warns on failures and on null or unsuccessful responses, and
 * ignores successful responses so subclasses can handle them.
 */
package com.yahoo.android.vemodule.networking

import com.yahoo.mobile.client.share.logging.Log
import retrofit2.Call
import retrofit2.Response

open class VERequestCallback<T> : VERetrofitCallback<T>() {

    override fun failure(call: Call<T>, t: Throwable) {
        Log.w(TAG, "VERequestCallback failure: $call throwable: $t")
    }

    override fun response(call: Call<T>, response: Response<T>?) {
        // A null response counts as unsuccessful and is logged rather than dereferenced.
        if (response == null || !response.isSuccessful) {
            Log.w(TAG, "VERequestCallback response unsuccessful: ${response?.errorBody()}")
        }
    }

    companion object {
        private const val TAG = "VERequestCallback"
    }
}
