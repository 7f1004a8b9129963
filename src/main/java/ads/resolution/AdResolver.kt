/*
 * Contract for resolving an ad configuration into pods keyed by name: resolve starts the work and
 * hands back a cancellation signal, while the listener later receives the keyed pods, error info
 * and timing for that reference id.
 */
package ads.resolution

import android.os.CancellationSignal
import ad.client.requester.NonceString
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.model.Pod
import com.dratemex.mobile.client.android.commondatautils.AdPosition

interface AdResolver {
    fun resolve(
        refId: String,
        adConfig: String,
        clientConfig: ClientConfig,
        adPosition: AdPosition,
        nonceString: NonceString,
        listener: Listener
    ): CancellationSignal

    interface Listener {
        fun onResult(refId: String, result: Map<String, List<Pod>>, error: ErrorInfo, adResolutionStats: AdResolutionStats)
    }
}
