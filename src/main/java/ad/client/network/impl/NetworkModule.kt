package ad.client.network.impl

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType

/**
 * Builds one no-retry service and WorkManager constraints requiring a connected network.
 */
class NetworkModule(@JvmField val context: Context) {
    @JvmField val service: NoRetryNetworkService
    @JvmField val constraints: Constraints

    init {
        service = NoRetryNetworkService(context)
        constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
    }
}
