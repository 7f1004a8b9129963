/*
 * Builds a cookie value from a version, a flag byte, a creation time in seconds and a random
 * 16-byte id, then serializes it through ACookieSerializer and Base64-encodes the bytes behind a
 * "d=" prefix.
 */
package com.evnolin.mobile.acookieprovider

import android.util.Base64
import com.evnolin.mobile.acookieprovider.annotation.OpenForTesting
import java.security.SecureRandom
import kotlin.experimental.or

@OpenForTesting
class ACookie {
    @Suppress("KDocUnresolvedReference")
    companion object {
        private const val VERSION_0 = 0x00
        private const val TEMPORARY_ID_LENGTH = 16

        private const val APP_POLICY_FLAG: Byte = 0x02
        private const val NO_CRYPTO_LIB_FLAG: Byte = 0x10

        private val rng = SecureRandom()
    }

    internal val version: Int = VERSION_0

    internal var flags: Byte = APP_POLICY_FLAG
    internal val creationTime: Long
    internal val tempId: ByteArray

    init {
        if (!doesDeviceSupportCrypto()) {
            // Because the check returns false, every instance ends with flags 0x02 or 0x10 = 0x12.
            flags = flags or NO_CRYPTO_LIB_FLAG
        }

        // Whole seconds since the epoch; division truncates, so 1999 ms gives 1.
        creationTime = System.currentTimeMillis() / 1000L
        tempId = ByteArray(TEMPORARY_ID_LENGTH).apply(rng::nextBytes)
    }

    /**
     * The encoding is URL-safe, with no padding and no line breaks.
     */
    internal fun serialize(): String = "d=" + Base64.encodeToString(ACookieSerializer.serialize(this), Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)

    // Crypto support is not checked; the device is always treated as unsupported.
    private fun doesDeviceSupportCrypto() = false
}
