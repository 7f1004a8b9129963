/*
 * Telemetry event for creating an annotation web view that takes no media or break item.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * It extends TelemetryEvent directly and has no constructor fields.
 */
class VideoAnnotationWebViewCreatedEvent : TelemetryEvent() {

    override fun type(): String {
        return TelemetryEventType.WEBVIEW_CREATED_EVENT.toString()
    }

    /**
     * The collector overload is chosen by this class's static type.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
