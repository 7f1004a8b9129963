/*
 * Reads a segment name out of a byte marker when its text payload starts with "segment:", and
 * returns null otherwise.
 */
package app.ads

object SegmentMarkerParser {

    fun parseSegment(data: ByteArray): String? {
        // Skip the first 20 bytes and the last byte.
        val payloadBytes = data.copyOfRange(20, data.size - 1)
        val payload = String(payloadBytes)

        "parseSegmentMarker: payload as text = $payload".let {}

        if (payload.startsWith("segment:")) {
            val asciiRegex = "[^\\p{ASCII}&&[a-zA-Z: ]]".toRegex()
            return payload.replace(asciiRegex, "").replace("segment:", "")
        }
        return null
    }
}
