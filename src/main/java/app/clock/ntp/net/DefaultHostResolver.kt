/*
 * Resolves names via InetAddress.getByName, which also accepts literal IP strings and throws
 * UnknownHostException on failure.
 */
package app.clock.ntp.net

import java.net.InetAddress
import java.net.UnknownHostException

class DefaultHostResolver : HostResolver {
    @Throws(UnknownHostException::class)
    override fun resolve(host: String): InetAddress {
        return InetAddress.getByName(host)
    }
}
