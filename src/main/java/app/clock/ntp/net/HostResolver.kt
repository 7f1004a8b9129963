/*
 * Turns a host name into an address, throwing when resolution fails.
 */
package app.clock.ntp.net

import java.net.InetAddress
import java.net.UnknownHostException

interface HostResolver {
    @Throws(UnknownHostException::class)
    fun resolve(host: String): InetAddress
}
