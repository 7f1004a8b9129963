/*
 * Passes ad resolution requests to an AdResolver after writing the experience name and size into
 * the held ClientConfig, then hands each result to every registered listener. One listener list
 * serves all calls, and the returned CancellationSignal is the resolver's own.
 */
package ad.client.requester

import ads.resolution.AdResolutionStats
import ads.resolution.AdResolver
import android.os.CancellationSignal
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.model.Pod
import com.dratemex.mobile.client.android.commondatautils.AdPosition

class AdRequesterImpl(@JvmField val clientConfig: ClientConfig, @JvmField val adResolver : AdResolver): AdRequester{

    @JvmField val listeners = mutableListOf<AdResolver.Listener>()

    override fun resolveAds(refId: String, adConfig: String, resolve: AdPosition,
                            nonceString: NonceString, experienceName: String,
                            height: Int, width: Int): CancellationSignal {
        // The config is changed in place, so these values persist into later calls until the next
        // resolveAds overwrites them.
        with(clientConfig){
            this.experienceName = experienceName
            this.height = height
            this.width = width
        }
        // The listener list is read when a result is delivered, so listeners added after this call
        // but before the result still receive it.
        return adResolver.resolve(refId, adConfig, clientConfig, resolve, nonceString, object: AdResolver.Listener{
            override fun onResult(  refId: String,
                                    adBreaks: Map<String, List<Pod>>,
                                    errorInfo: ErrorInfo,
                                    adResolutionStats: AdResolutionStats) {
                listeners.forEach{
                    it.onResult(refId, adBreaks, errorInfo, adResolutionStats)
                }
            }
        })
    }

    /**
     * Duplicates are not rejected; a listener added twice gets each result twice.
     */
    override fun addListener(adResolverListener : AdResolver.Listener){
        listeners.add(adResolverListener)
    }
}
