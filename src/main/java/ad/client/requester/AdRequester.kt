/*
 * Contract for starting an ad resolution, which returns a CancellationSignal, and for registering
 * listeners that receive its results.
 */
package ad.client.requester

import ads.resolution.AdResolver
import android.os.CancellationSignal
import com.dratemex.mobile.client.android.commondatautils.AdPosition

interface AdRequester {
    fun resolveAds(refId: String, adConfig: String, resolve: AdPosition, nonceString: NonceString, experienceName: String, height: Int, width: Int): CancellationSignal
    fun addListener(adResolverListener : AdResolver.Listener )
}
