package app.acookie

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import java.util.UUID

/**
 * A class that constructs a legacy B cookie with the specified parameters.
 */
class LegacyBCookie
/**
 * Creates new LegacyBCookie with the given context and BID flag.
 *
 * @param context       The context to use to generate the BCookie GUID.
 * @param setBidVersion Whether to set the BID version.
 */
(private val context: Context?, setBidVersion: Boolean) {

    // Written as the first serialized byte.
    private val version: Int // Always zero
    private var flags: Byte
    private val timestamp: Long
    private val randomId: ByteArray // Random bytes.
    private var encodedId: ByteArray? // Encoded device ID. Optional field.

    init {
        this.version = 0
        this.flags = 0
        // Two flag bits are set, giving 0x12 in every cookie.
        flags = (flags.toInt() or 0x02).toByte()
        flags = (flags.toInt() or 0x10).toByte()

        // Stored in whole seconds; serialization narrows it to a 32-bit int.
        timestamp = System.currentTimeMillis() / 1000

        val rid = ByteArray(16)
        // Sixteen random bytes, written later as the type-2 crumb of length 16.
        secureRandom.nextBytes(rid)
        randomId = rid

        var bid: ByteArray? = null
        // The device-ID crumb is built only when requested and a context is present; otherwise
        // encodedId stays null and crumb 7 is omitted.
        if (setBidVersion && this.context != null) {
            var guid: String? = null
            try {
                val availabilityResult =
                    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                        this.context!!
                    )
                // The advertising ID is queried only when Play services report SUCCESS, so an
                // unavailable service yields null rather than a thrown call.
                val adv = if (availabilityResult == ConnectionResult.SUCCESS)
                    AdvertisingIdClient.getAdvertisingIdInfo(this.context)
                else
                    null
                // A blank ID is treated the same as no ID.
                guid = if (adv != null && !TextUtils.isEmpty(adv.id)) adv.id else null
            } catch (e: GooglePlayServicesNotAvailableException) {
                val msg = "Getting gpaid failed " + e.errorCode
            } catch (e: IOException) {
                val msg = "Getting gpaid failed " + e.message
            } catch (e: GooglePlayServicesRepairableException) {
                val msg = "Getting gpaid failed " + e.message
            }

            // An all-zero UUID is treated as missing, so the code falls through to the next ID
            // source.
            if (guid == null || guid.isEmpty() || "00000000-0000-0000-0000-000000000000" == guid) {
                var akid: String? = null

                // This lookup runs only when the manufacturer string matches ignoring case; any
                // failure leaves akid null.
                if ("Amazon".equals(Build.MANUFACTURER, true) && this.context!!.contentResolver != null) {
                    try {
                        akid = Settings.Secure.getString(this.context.contentResolver, "advertising_id")
                    } catch (t: Throwable) {
                        // Ignore any exception on Amazon devices
                    }

                }

                if (akid != null && !akid.isEmpty() && "00000000-0000-0000-0000-000000000000" != akid) {
                    guid = akid
                } else {
                    val aid = Settings.Secure.getString(this.context!!.contentResolver, "android_id")
                    // A random UUID is the last resort, so guid is never null or empty after this
                    // block.
                    guid = if (aid != null && !aid.isEmpty()) aid else UUID.randomUUID().toString()
                }
            }

            // The ID is re-encoded to base32 so each character maps to 5 bits in the fold below.
            guid = IdEncoding.toBase32(IdEncoding.toBytes(guid, "UTF-8"))

            val binaryBid = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
            var bid64: Long = 0
            // Each character shifts the accumulator left by 5 bits. Only the low 64 bits survive,
            // so the result depends on the last 12 characters and the low 4 bits of the 13th.
            val N = guid.length
            if (N > 0) {
                bid64 = decodeBase32Char(guid[0]).toLong()
                for (i in 1..N - 1) {
                    val c = guid[i]
                    val v = decodeBase32Char(c)
                    bid64 = bid64 shl 5
                    bid64 = bid64 or v.toLong()
                }
            }
            // Little-endian: the least significant byte of bid64 comes first in the 8-byte crumb.
            binaryBid.putLong(bid64)
            bid = binaryBid.array()
        }

        this.encodedId = bid
    }

    // Accepts 0-9 and a-v or A-V, case-insensitive. For example, '7' gives 7, 'a' gives 97 - 87 =
    // 10 and 'v' gives 31. Any other character throws.
    private fun decodeBase32Char(c: Char): Char {
        val v: Int
        if (c >= 'a' && c <= 'v' || c >= 'A' && c <= 'V') {
            v = Character.toLowerCase(c).toInt() - 87
        } else if (c >= '0' && c <= '9') {
            v = c.toInt() - 48
        } else {
            throw IllegalArgumentException("decode32: bad base32 char 0x" + Integer.toHexString(c.toInt()))
        }
        return v.toChar()
    }

    /**
     * Converts the B cookie into a string that can be placed into an HTTP Set-Cookie response
     * header, using the cookie's creation timestamp.
     *
     * @return A base64-encoded string that represents the cookie.
     */
    fun toSetCookieString(): String {
        // Layout is version, flags, then type/length/value crumbs: 1 (4 bytes), 2 (16 bytes) and
        // optionally 7 (8 bytes). That totals 24 or 34 bytes.
        val buffer = ByteArrayOutputStream(256)
        val created_at_secs = timestamp
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits.
        buffer.write(version)
        buffer.write(flags.toInt())

        // Write the creation time crumb.
        buffer.write(1) // crumb type
        buffer.write(4) // length when serialized: 4
        // 4 bytes, little-endian.
        val int_buffer = ByteBuffer.allocate(4)
        int_buffer.order(ByteOrder.LITTLE_ENDIAN)
        // Seconds are narrowed to Int; values above Int.MAX_VALUE would wrap.
        int_buffer.putInt(created_at_secs.toInt())
        val int_buffer_content = int_buffer.array()
        buffer.write(int_buffer_content, 0, 4)

        // Write the random bytes crumb.
        var crumbVal = randomId
        buffer.write(2) // crumb type
        // The length is written as one byte, so a crumb must stay under 256 bytes; here it is 16.
        buffer.write(crumbVal.size.toByte().toInt()) // length
        buffer.write(crumbVal, 0, crumbVal.size)

        // Write an optional device ID crumb.
        val deviceCrumb = encodedId
        if (deviceCrumb != null) {
            buffer.write(7) // crumb type
            // The length byte is fixed at 8, which matches the 8-byte array built in init.
            buffer.write(8) // length
            buffer.write(deviceCrumb, 0, deviceCrumb.size) // value
        }

        // Compute the base64-encoded string.
        val bytes = buffer.toByteArray()
        // URL-safe, unpadded and unwrapped, so the value fits in a cookie. For example, 24 bytes
        // encode to 32 characters and 34 bytes to 46.
        val b64string = Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)

        return b64string
    }

    companion object {

        /**
         * Java SecureRandom for random nonce generation.
         */
        private val secureRandom = SecureRandom()
    }
}
