/*
 * Callback run with an exception: it sets palInit to 2 and palErr to 904 on the delegate, then
 * still starts the preroll request, passing NonceString.EMPTY instead of a nonce.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh

import ad.client.requester.NonceString
import ads.adbreak.SkyhighAdsDelegate
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.AdsPlayerInfo
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

internal class SkyhighPalErrorCallback(
    private val adsDelegate: SkyhighAdsDelegate<*>,
    private val mediaItem: SapiMediaItem,
    private val adsPlayerInfo: AdsPlayerInfo
) :
    (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        exception.message
        adsDelegate.palInfo.palInit = 2
        adsDelegate.palInfo.palErr = "904"
        // Same request call as SkyhighNonceCallback, so the ad request goes ahead on either path.
        adsDelegate.startRequest(
            adsDelegate.currentRefId, mediaItem.vrm.toString(),
            "preroll", NonceString.EMPTY, adsPlayerInfo
        )
    }
}
