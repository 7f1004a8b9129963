/*
 * Sends HTTP requests through one OkHttp client that is built on first use: JSON POSTs run
 * asynchronously and report to a NetworkCallback, and GETs run synchronously and return only the
 * status code. Every request goes through prepareRequestBuilder, which escapes a fixed set of URL
 * characters, adds query parameters, attaches the body and copies headers. The POST path first
 * checks connectivity and airplane mode. It then enqueues the call with a timing ResponseCallback
 * and links the CancellationSignal to the call. Subclasses may override networkPolicy and
 * createOkHttpClient.
 */
package com.dratemex.mobile.ad.client.network_okhttp

import android.content.Context
import android.net.ConnectivityManager
import android.os.CancellationSignal
import android.provider.Settings
import app.http.RequestFactory
import ad.client.network.api.NetworkClient
import ad.client.network.api.NetworkPolicy
import ad.client.network.api.callback.NetworkCallback
import ad.client.network.api.request.NetworkRequest
import ad.client.network.defaults.DefaultNetworkPolicy
import ad.client.network.defaults.RetryInterceptor
import com.dratemex.mobile.ad.client.network.model.NetworkStats
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.ArrayList
import java.util.concurrent.TimeUnit

open class DefaultNetworkService(val context: Context) : NetworkClient {
    open val networkPolicy: NetworkPolicy get() = DefaultNetworkPolicy()
    /**
     * Created once, on first request, and then shared by all calls on this instance, so
     * networkPolicy values are applied only at that moment.
     */
    private val okHttpClient by lazy { createOkHttpClient() }

    companion object {
        /**
         * Codes passed to onError: 100 for request-building or transport failures, 101 when the
         * connectivity checks fail, and 102 for cancelled calls.
         */
        const val GENERIC_ERROR_CODE = 100
        const val GENERIC_ERROR_MESSAGE = "Generic Network Error"
        const val NETWORK_NOT_AVAILABLE_ERROR_CODE = 101
        const val NETWORK_NOT_AVAILABLE_ERROR_MESSAGE = "Network not available or in Airplane mode."
        const val CALL_CANCELLATION_ERROR_CODE = 102
        const val CALL_CANCELLATION_ERROR_MESSAGE = "Call got cancelled. "
        const val REQUEST_TYPE_POST = 1
        const val REQUEST_TYPE_GET = 2
        const val MEDIA_TYPE_JSON = "application/json; charset=utf-8"
    }

    private fun prepareRequestBuilder(networkRequest: NetworkRequest, requestType: Int): Request.Builder {
        val encodedUrl = networkRequest.url.selectiveEncode()
        // For a URL that OkHttp cannot parse, toHttpUrlOrNull gives null, so the loop does nothing
        // and the !! below throws NullPointerException; executeJsonPostAsync turns that into code
        // 100.
        val urlBuilder = encodedUrl.toHttpUrlOrNull()?.newBuilder()
        for ((key, value) in networkRequest.queryParams) {
            urlBuilder?.addEncodedQueryParameter(key, value)
        }

        val requestBuilder = Request.Builder().url(urlBuilder!!.build())

        when (requestType) {
            REQUEST_TYPE_POST -> {
                if (networkRequest.body != null) {
                    val body = networkRequest.body.toRequestBody(MEDIA_TYPE_JSON.toMediaTypeOrNull())
                    requestBuilder.post(body)
                }
            }
            REQUEST_TYPE_GET -> {
                requestBuilder.get()
            }
        }
        for (headerEntry in networkRequest.headers) {
            requestBuilder.addHeader(headerEntry.key, headerEntry.value)
        }
        return requestBuilder
    }

    /**
     * Replaces every match in place and rescans from the start after each one. A null receiver or
     * src returns the receiver unchanged, and a null dest deletes the matches. The inner call uses
     * StringBuilder's own replace, because member functions win over extensions.
     */
    private fun StringBuilder?.replace(src: String?, dest: String?) : StringBuilder? {
        if(this == null || src == null) {
            return this
        }

        var index: Int
        do {
            index = indexOf(src)
            if(index >= 0) {
                this.replace(index, index + src.length, dest ?: "")
            }
        } while(index >= 0)
        return this
    }

    // Percent-encodes only the characters listed below; everything else is kept as is.
    private fun String.selectiveEncode() : String {
        // For example, "a b|c" becomes "a%20b%7Cc". Because "%" is not in the list, an existing
        // "%20" passes through unchanged.
        if(this.isNotEmpty()) {
            val strBuilder = StringBuilder(this)
            strBuilder.replace("|", "%7C")
                .replace("\"", "%22")
                .replace("<", "%3C")
                .replace(">", "%3E")
                .replace("#", "%23")
                .replace("{", "%7B")
                .replace("}", "%7D")
                .replace("[", "%5B")
                .replace("]", "%5D")
                .replace(" ", "%20")
            return strBuilder.toString()
        }
        return this
    }

    /**
     * The policy's retry count goes into a RetryInterceptor handed to RequestFactory, and the
     * policy's read and connect timeouts are then applied in milliseconds.
     */
    open fun createOkHttpClient(): OkHttpClient {
        val networkInterceptors: MutableList<Interceptor> = ArrayList()
        networkInterceptors.add(RetryInterceptor(networkPolicy.maxRetries))

        val okHttpClient = RequestFactory.create(networkInterceptors).newBuilder().build()
        val okHttpClientBuilder = okHttpClient.newBuilder()
        okHttpClientBuilder.readTimeout(
            networkPolicy.readTimeOutMs,
            TimeUnit.MILLISECONDS,
        )
        okHttpClientBuilder.connectTimeout(
            networkPolicy.connectTimeOutMs,
            TimeUnit.MILLISECONDS,
        )

        return okHttpClientBuilder.build()
    }

    override fun executeJsonPostAsync(
        networkRequest: NetworkRequest,
        networkListener: NetworkCallback<String>,
        cancellationSignal: CancellationSignal,
    ) {
        var networkStats = NetworkStats()

        // If either check fails, the listener gets code 101 at once on the calling thread and no
        // call is made.
        if (isNetworkAvailable(context) && !isAirplaneModeOn(context)) {
            val requestBuilder = try {
                prepareRequestBuilder(
                    networkRequest,
                    REQUEST_TYPE_POST,
                )
            } catch (e: NullPointerException) {
                // Only the NullPointerException from an unparseable URL is caught here; the
                // listener gets code 100.
                networkListener.onError(
                    GENERIC_ERROR_CODE,
                    GENERIC_ERROR_MESSAGE,
                    networkStats,
                )
                return
            }
            val startMs = System.currentTimeMillis()
            val call = okHttpClient.newCall(requestBuilder.build())
            call.enqueue(
                ResponseCallback(
                    networkStats,
                    startMs,
                    networkListener,
                ),
            )
            // set Cancel listener
            cancellationSignal.setOnCancelListener {
                // Android runs this listener immediately if the signal was already cancelled.
                // Cancelling makes OkHttp call onFailure, which ResponseCallback reports as code
                // 102.
                call.cancel()
            }
        } else {
            networkListener.onError(
                NETWORK_NOT_AVAILABLE_ERROR_CODE,
                NETWORK_NOT_AVAILABLE_ERROR_MESSAGE,
                networkStats,
            )
        }
    }

    /**
     * Blocks the calling thread. It returns the status code, or 0 if executing the call throws,
     * and it skips the connectivity and airplane-mode checks.
     */
    open fun executeGetSync(networkRequest: NetworkRequest, cancellationSignal: CancellationSignal): Int {
        var requestBuilder = prepareRequestBuilder(networkRequest, REQUEST_TYPE_GET)
        val call = okHttpClient.newCall(requestBuilder.build())
        try {
            call.execute().use { response ->
                return response.code
            }
        } catch (ex: Exception) {
        }
        // return non-success
        return 0
    }

    /**
     * A network that is still connecting counts as available, and any exception, such as a failed
     * cast, gives false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        try {
            val cm = context.getSystemService(
                Context.CONNECTIVITY_SERVICE,
            ) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * A value of 1 means on; a missing setting reads as 0, and an exception gives false.
     */
    private fun isAirplaneModeOn(context: Context): Boolean {
        return try {
            Settings.System.getInt(
                context.contentResolver,
                Settings.System.AIRPLANE_MODE_ON, 0
            ) == 1
        } catch (e: Exception) {
            false
        }
    }
}
