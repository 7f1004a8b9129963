package app.clock.ntp.net

import com.lyft.kronos.internal.ntp.SntpClient

/**
 * get returns null when nothing usable is saved, including after clear.
 */
interface ResponseCache {
    fun get(): SntpClient.a?
    fun save(response: SntpClient.a)
    fun clear()
}
