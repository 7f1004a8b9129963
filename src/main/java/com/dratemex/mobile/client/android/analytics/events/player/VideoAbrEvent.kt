/*
 * Reports the topography string as a VIDEO_ABR telemetry event by handing itself to an
 * AnalyticsCollector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The adaptive bitrate state, as JSON.
 */
class VideoAbrEvent(val topography: String) : TelemetryEvent() {

    override fun type() = TelemetryEventType.VIDEO_ABR.toString()

    /**
     * With a null collector nothing is processed and Unit is returned.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
