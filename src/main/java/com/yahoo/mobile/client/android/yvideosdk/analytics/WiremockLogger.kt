package com.yahoo.mobile.client.android.yvideosdk.analytics

/**
 * Minimal api that we need for logging to wiremock. This is defined as an
 * interface so we can implement a no-op version.
 */
interface WiremockLogger {

    /**
     * Sends the given parameters under path to the debug host; path may be null.
     */
    fun logToDebugHost(path: String?, paramsMap: Map<*, *>)

    /**
     * Shared mutable endpoint; it stays empty until something assigns it.
     */
    companion object {
        /**
         * Url that we use for logging to wiremock.
         *
         * Initialized to empty string.
         */
        var debugUrlEndpoint = ""
    }
}
