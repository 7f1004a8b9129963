/*
 * Serializes a cookie into a compact byte array: one version byte, one flags byte, then two
 * type-length-value fields, the creation time and the temporary id. Each field is written as a
 * type byte, a one-byte length and the value bytes, in that fixed order.
 */
package com.evnolin.mobile.acookieprovider

import com.evnolin.mobile.acookieprovider.annotation.OpenForTesting
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

@OpenForTesting
object ACookieSerializer {

    private const val TLV_FIELD_CREATION_TIMESTAMP: Int = 1
    private const val TLV_FIELD_TEMPORARY_ID: Int = 2

    private const val DEFAULT_BUFFER_SIZE: Int = 256

    fun serialize(cookie: ACookie): ByteArray {
        val buf = ByteArrayOutputStream(DEFAULT_BUFFER_SIZE)

        buf.write(cookie.version)
        buf.write(cookie.flags.toInt())
        synthesizeCreationTimestamp(cookie, buf)
        synthesizeTemporaryId(cookie, buf)

        return buf.toByteArray()
    }

    private fun synthesizeCreationTimestamp(
        cookie: ACookie,
        buf: ByteArrayOutputStream
    ) {
        buf.write(TLV_FIELD_CREATION_TIMESTAMP)
        // The 64-bit creation time is written as a 32-bit value
        buf.write(4)
        // Only the four bytes of the little-endian int are written, so just the low 32 bits of the
        // creation time are kept.
        buf.write(longToBytes(cookie.creationTime), 0, 4)
    }

    private fun synthesizeTemporaryId(cookie: ACookie, buf: ByteArrayOutputStream) {
        val tempIdBytes = cookie.tempId
        buf.write(TLV_FIELD_TEMPORARY_ID)
        // The length takes one byte holding the low 8 bits of the size, for example 16 for a
        // 16-byte id.
        buf.write(tempIdBytes.size.toByte().toInt())
        buf.write(tempIdBytes, 0, tempIdBytes.size)
    }

    private fun longToBytes(x: Long): ByteArray {
        val buffer = ByteBuffer.allocate(4) // 32-bits
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        // toInt keeps the low 32 bits, so 0x1_0000_0005 becomes 5 and is written as 05 00 00 00.
        buffer.putInt(x.toInt())
        return buffer.array()
    }
}
