/*
 * Wraps a nonce string passed to resolveAds; the companion holds one process-wide mutable
 * wrapperType and a reusable EMPTY instance.
 */
package ad.client.requester

import com.dratemex.mobile.ad.client.WrapperType

data class NonceString(@JvmField val nonceString: String){
    companion object {
        @JvmField var wrapperType = WrapperType.REAL_OP
        @JvmField val EMPTY = NonceString("")
    }
}
