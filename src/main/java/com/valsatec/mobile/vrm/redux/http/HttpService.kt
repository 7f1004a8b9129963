/*
 * Performs blocking HTTP GET requests and hands the response body to a caller-supplied parser.
 * makeGet opens a connection with 30-second connect and read timeouts and caching off, reads the
 * status, and returns the body only for 200. Connection and status failures are thrown as
 * HttpServiceException.
 */
package com.valsatec.mobile.vrm.redux.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpService {
    private fun makeRequest(requestUrl: String) = receiveResponse(createConnection(requestUrl))

    private fun receiveResponse(conn: HttpURLConnection): String {
        val responseCode = try {
            conn.responseCode
        } catch (e: IOException) {
            // Response code 0 marks that no HTTP status was obtained.
            throw HttpServiceException(responseCode = 0, cause = e)
        }
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw HttpServiceException(responseCode = responseCode, cause = null)
        }
        // The bytes are decoded with the platform default charset.
        return conn.inputStream.use { String(it.readBytes()) }
    }

    private fun createConnection(requestUrl: String): HttpURLConnection {
        val connection = try {
            URL(requestUrl).openConnection() as HttpURLConnection
        } catch (e: IOException) {
            throw HttpServiceException(responseCode = 0, cause = e)
        }
        return connection.apply {
            requestMethod = "GET"
            readTimeout = READ_TIMEOUT
            connectTimeout = CONNECT_TIMEOUT
            useCaches = false
            doInput = true
        }
    }

    fun <V> makeGet(url: String, parser: (String) -> V) = parser(makeRequest(url))

    companion object {
        private const val CONNECT_TIMEOUT = 30000
        private const val READ_TIMEOUT = 30000
    }
}
