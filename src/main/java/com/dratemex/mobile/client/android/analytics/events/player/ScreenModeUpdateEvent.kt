package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.analytics.util.ScreenModeE

/**
 * Telemetry event used in updating screen mode.
 *
 * @property screenModeE The new screen mode.
 */
class ScreenModeUpdateEvent(val screenModeE: ScreenModeE) : TelemetryEvent() {

    /**
     * Overriding here makes the collector's overload for ScreenModeUpdateEvent be chosen at
     * compile time, so dispatch needs no type checks.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * The type of the telemetry event based on an enum set of values.
     *
     * @return return value of `SCREEN_MODE_EVENT` enum.
     */
    override fun type(): String =
        TelemetryEventType.SCREEN_MODE_EVENT.toString()
}
