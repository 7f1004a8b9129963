/*
 * Android WorkManager worker that performs one synchronous HTTP GET per run, taking the target URL
 * and an optional User-Agent value from its input data. It builds a NetworkRequest, hands it to a
 * NoRetryNetworkService tied to the worker's context, and reports success once the call returns. A
 * missing URL, or any exception thrown along the way, ends the run as a failure.
 */
package com.dratemex.mobile.ad.client.analytics.processors.tracking.workers

import android.content.Context
import android.os.CancellationSignal
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.Worker
import androidx.work.WorkerParameters
import ad.client.network.api.request.NetworkRequest
import ad.client.network.impl.NoRetryNetworkService

class TrackingWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : Worker(context, workerParams) {
    // Sends a GET to the "url" input, with the "User-Agent" header only when one is given
    override fun doWork(): Result = try {
        // An absent "User-Agent" key is treated the same as an empty value, so the request is then
        // sent without that header.
        val userAgent = workerParams.inputData.getString("User-Agent") ?: ""
        // If "url" is missing, let yields null and the elvis branch below returns failure without
        // touching the network.
        workerParams.inputData.getString("url")?.let { url ->
            if (userAgent.isEmpty()) NetworkRequest(url)
            else NetworkRequest(url, headers = mapOf("User-Agent" to userAgent))
        }?.run {
            val networkService = NoRetryNetworkService(context)
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            // The CancellationSignal is a fresh instance that no other code holds, so this
            // blocking call cannot be cancelled from outside the worker.
            networkService.executeGetSync(this, CancellationSignal())
            Result.success()
        } ?: run {
            // Reached only when the input data has no "url" string.
            Result.failure()
        }
    } catch (exception: Throwable) {
        exception.message
        // Any Throwable, including one thrown by the network call, is reported as failure rather
        // than retry.
        Result.failure()
    }
}
