/*
 * Holds common VAST beacon inputs and turns them into a macro map with the cache-busting value,
 * playhead time and asset URI.
 */
package ads.beacon.data

import com.dratemex.mobile.client.android.sapiMediaItemProvider.VastMacros
import java.util.concurrent.TimeUnit

data class CommonVastData(
        val beacons: List<String>,
        val positionMs: Long?,
        val assetURI: String?,
        val cacheBustingValue: Int
) {
    /**
     * The cache-busting entry is always present. The playhead and asset entries are added only
     * when their values are non-null, in that order.
     */
    fun toMacroMap(): Map<String, String> {
        return linkedMapOf(
                VastMacros.CACHEBUSTING.macro to cacheBustingValue.toString()
        ).apply {
            // Splits the position into hours, minutes, seconds and millis; for example, 3723004 ms
            // gives 01:02:03.004. Hours above 99 widen the first field.
            val playheadTimeFormatted = positionMs?.let {
                String.format(
                        "%02d:%02d:%02d.%03d",
                        TimeUnit.MILLISECONDS.toHours(it),
                        TimeUnit.MILLISECONDS.toMinutes(it) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(it)),
                        TimeUnit.MILLISECONDS.toSeconds(it) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(it)),
                        it - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(it))
                )
            }
            playheadTimeFormatted?.let {
                put(VastMacros.CONTENTPLAYHEAD.macro, it)
            }
            assetURI?.let {
                put(VastMacros.ASSETURI.macro, it)
            }
        }
    }

    private companion object {
        // Loading this class also initializes SecureRandomHolder.
        init {
            SecureRandomHolder
        }
    }
}
