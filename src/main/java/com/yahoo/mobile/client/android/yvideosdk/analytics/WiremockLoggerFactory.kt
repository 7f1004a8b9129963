package com.yahoo.mobile.client.android.yvideosdk.analytics

/**
 * Provides [WiremockLogger] to the rest of the sdk when they need to initialize.
 */
internal object WiremockLoggerFactory {

    /**
     * Each read builds a new no-op instance, so callers never share one logger object.
     */
    @JvmStatic
    val logger: WiremockLogger
        get() = NoOpWiremockLoggerImpl()
}
