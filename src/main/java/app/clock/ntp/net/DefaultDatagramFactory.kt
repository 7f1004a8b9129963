/*
 * Builds plain java.net sockets and packets; each packet spans the whole buffer, so the buffer
 * length caps what is sent or received.
 */
package app.clock.ntp.net

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException

class DefaultDatagramFactory : DatagramFactory {
    @Throws(SocketException::class)
    override fun createSocket(): DatagramSocket {
        // Binds to an ephemeral local port on the wildcard address.
        return DatagramSocket()
    }

    override fun createSendPacket(buffer: ByteArray, address: InetAddress, port: Int): DatagramPacket {
        return DatagramPacket(buffer, buffer.size, address, port)
    }

    override fun createReceivePacket(buffer: ByteArray): DatagramPacket {
        return DatagramPacket(buffer, buffer.size)
    }
}
