/*
 * Holds a no-retry network service and one shared constraint requiring a connected network, and
 * schedules tracking calls as one-time WorkManager jobs. Each addTracking call builds its own
 * request carrying the url and user agent as input data; WorkManager holds it until the constraint
 * is met.
 */
package ad.client.network.impl

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.dratemex.mobile.ad.client.analytics.processors.tracking.workers.TrackingWorker

class NetworkModule(@JvmField val context: Context) {
    @JvmField val service: NoRetryNetworkService
    @JvmField val constraints: Constraints

    init {
        service = NoRetryNetworkService(context)
        constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
    }

    /**
     * Queues one tracking-pixel GET for the url on a TrackingWorker, run once a network is connected.
     */
    fun addTracking(url: String, userAgent: String) {
        // No unique work name is used, so two calls with the same url enqueue two jobs.
        val request = OneTimeWorkRequest.Builder(TrackingWorker::class.java)
                .setConstraints(constraints)
                .setInputData(workDataOf("url" to url, "User-Agent" to userAgent))
                .build()
        WorkManager.getInstance(context).enqueue(request)
    }
}
