/*
 * Abstracts how UDP sockets and datagram packets are created, so callers can supply their own
 * socket and packet construction.
 */
package app.clock.ntp.net

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException

interface DatagramFactory {
    @Throws(SocketException::class)
    fun createSocket(): DatagramSocket
    fun createSendPacket(buffer: ByteArray, address: InetAddress, port: Int): DatagramPacket
    fun createReceivePacket(buffer: ByteArray): DatagramPacket
}
