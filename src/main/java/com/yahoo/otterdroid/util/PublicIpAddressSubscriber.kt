/*
 * Gets the device's public IP address by reading the first line returned from a remote endpoint
 * and passing it to the Single's emitter. Any failure while opening or reading the stream is
 * swallowed, and the subscriber then gets onError instead.
 */
package com.yahoo.otterdroid.util

import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

/**
 * Utility class to get the public ip address of the device.
 */
internal object PublicIpAddressSubscriber : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        val url: URL
        var reader: BufferedReader? = null
        var ipAddressLine: String? = null
        try {
            url = URL("https://checkip.amazonaws.com")
            reader = BufferedReader(InputStreamReader(url.openStream()))
            ipAddressLine = reader.readLine()
        } catch (ex: Exception) {
            //Error getting public ipAddress
        } finally {
            // A failure to close is only logged; a line already read is still emitted.
            try {
                reader?.close()
            } catch (e: IOException) {
                PririTraManager.logHandledException(Throwable("Error in reading input stream in getPublicIpAddress", e))
            }
        }
        // The value is null either when an exception was thrown or when the stream ended before
        // any line.
        if (ipAddressLine != null) {
            emitter.onSuccess(ipAddressLine)
        } else {
            emitter.onError(Throwable("IP address not detected."))
        }
    }
}
