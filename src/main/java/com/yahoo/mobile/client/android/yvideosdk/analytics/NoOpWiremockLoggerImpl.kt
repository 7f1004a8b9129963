package com.yahoo.mobile.client.android.yvideosdk.analytics

/**
 * [WiremockLogger] implementation that does not do any wiremock logging.
 */
internal class NoOpWiremockLoggerImpl : WiremockLogger {

    /**
     * Ignores both arguments, so callers may pass any path or map without effect.
     */
    override fun logToDebugHost(path: String?, paramsMap: Map<*, *>) {
        // do absolutely nothing
    }
}
