/*
 * A no-op PAL request builder: the lifecycle and ad notification methods do nothing.
 */
package ads.pal

import ad.client.requester.NonceString
import com.dratemex.mobile.ad.client.WrapperType

class DefaultPalRequestBuilder : PalRequestBuilder {

    override fun start() {
    }

    override fun stop() {
    }

    override fun notifyAdStarted() {
    }

    override fun notifyAdClicked() {
    }

    /**
     * Succeeds synchronously with the empty nonce after setting the NO_OP wrapper type; onFailure
     * is never called.
     */
    override fun requestAds(
        params: PalRequestBuilderParams,
        onSuccess: (NonceString) -> Unit,
        onFailure: (exception: Exception) -> Unit
    ) {

        NonceString.wrapperType = WrapperType.NO_OP
        onSuccess(NonceString.EMPTY)
    }
}
