/*
 * Persists an SNTP response into a SyncResponseStore as three separate values and rebuilds it on
 * read, attaching the device clock given at construction.
 */
package app.clock.ntp.net

import app.clock.DeviceClock
import app.clock.SyncResponseStore
import com.lyft.kronos.internal.ntp.SntpClient

class SntpResponseCache(
    private val syncResponseCache: SyncResponseStore,
    private val deviceClock: DeviceClock
) : ResponseCache {

    override fun save(response: SntpClient.a) {
        syncResponseCache.setNtpTimeMs(response.a)
        syncResponseCache.setNtpResponseTimeMs(response.b)
        syncResponseCache.setNtpResponseTicks(response.c)
    }

    override fun clear() {
        syncResponseCache.clear()
    }

    override fun get(): SntpClient.a? {
        val ntpTimeMs = syncResponseCache.getNtpTimeMs()
        val ntpResponseTimeMs = syncResponseCache.getNtpResponseTimeMs()
        val ntpResponseTicks = syncResponseCache.getNtpResponseTicks()

        // A stored response time of 0 counts as nothing saved, so get returns null instead of
        // rebuilding a response.
        if (ntpResponseTimeMs == 0L) {
            return null
        }
        return SntpClient.a(ntpTimeMs, ntpResponseTimeMs, ntpResponseTicks, deviceClock)
    }
}
