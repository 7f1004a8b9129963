/*
 * Stores, returns and clears one saved SNTP response; get may return null.
 */
package app.clock.ntp.net

import com.lyft.kronos.internal.ntp.SntpClient

interface ResponseCache {
    fun get(): SntpClient.Response?
    fun save(response: SntpClient.Response)
    fun clear()
}
