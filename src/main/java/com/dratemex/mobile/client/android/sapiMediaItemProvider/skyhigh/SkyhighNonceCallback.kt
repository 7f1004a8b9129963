/*
 * Callback run once a nonce is ready: it records the nonce setup time and PAL state on the
 * delegate, then starts the preroll ad request with that nonce.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh

import ad.client.requester.NonceString
import ads.adbreak.SkyhighAdsDelegate
import com.dratemex.mobile.ad.client.WrapperType
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.AdsPlayerInfo
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

internal class SkyhighNonceCallback(
    private val adsDelegate: SkyhighAdsDelegate<*>,
    private val timeBeforeEnteringNonceBlock: Long,
    private val mediaItem: SapiMediaItem,
    private val adsPlayerInfo: AdsPlayerInfo
) :
    (NonceString) -> Unit {
    override fun invoke(nonceString: NonceString) {
        val timeNow: Long = System.currentTimeMillis()
        // Elapsed milliseconds since the caller entered the nonce block, e.g. started at 1000 and
        // now 1250 gives 250.
        val excludeSkyhighPalTime = timeNow - timeBeforeEnteringNonceBlock
        adsDelegate.palInfo.nonceManagerInitMs = excludeSkyhighPalTime
        // palInit stays untouched for a no-op wrapper.
        if (NonceString.wrapperType != WrapperType.NO_OP) {
            adsDelegate.palInfo.palInit = 1
        }
        adsDelegate.startRequest(
            adsDelegate.currentRefId, mediaItem.vrm.toString(),
            "preroll", nonceString, adsPlayerInfo
        )
    }
}
