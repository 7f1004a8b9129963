/*
 * Converts OkHttp's asynchronous results into NetworkCallback calls, first storing the
 * milliseconds elapsed since startTime in the shared NetworkStats.
 */
package com.dratemex.mobile.ad.client.network_okhttp

import com.dratemex.mobile.ad.client.network.model.NetworkStats
import ad.client.network.api.callback.NetworkCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

internal class ResponseCallback(
    private val stats: NetworkStats,
    private val startTime: Long,
    private val listener: NetworkCallback<String>
) : Callback {

    override fun onResponse(call: Call, response: Response) {
        try {
            stats.value = System.currentTimeMillis() - startTime
            // The body is read before branching, so both success and error receive it; a missing
            // body becomes "" or the generic message.
            val respStr = response.body?.string()
            if (response.isSuccessful)
                listener.onSuccess(response.code, respStr?:"", stats)
            else
                listener.onError(response.code, respStr?:"Generic Network Error", stats)
        } catch (e: Exception) {
            // Exceptions from reading the body, or from the listener itself, are reported with the
            // HTTP code.
            listener.onError(response.code, "DefaultNetworkService: onResponse: ${e.message}", stats)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        stats.value = System.currentTimeMillis() - startTime
        // notify CALL_CANCELLATION_ERROR only when user cancel a service
        if (call.isCanceled()) {
            // A cancelled call reports 102 and any other I/O failure reports 100, using the
            // exception's message when it has one.
            listener.onError(DefaultNetworkService.CALL_CANCELLATION_ERROR_CODE,
                e.message ?: DefaultNetworkService.CALL_CANCELLATION_ERROR_MESSAGE , stats)
        } else {
            listener.onError(
                DefaultNetworkService.GENERIC_ERROR_CODE, e.message
                ?: DefaultNetworkService.GENERIC_ERROR_MESSAGE, stats
            )
        }
    }
}
