/*
 * Contract for PAL builders: start and stop lifecycle, ad event notifications, and nonce requests
 * answered through success or failure callbacks.
 */
package ads.pal

import ad.client.requester.NonceString

interface PalRequestBuilder {

    fun start()

    fun stop()

    fun notifyAdStarted()

    fun notifyAdClicked()

    fun requestAds(
        params: PalRequestBuilderParams,
        onSuccess: (NonceString) -> Unit,
        onFailure: (exception: Exception) -> Unit
    )
}
