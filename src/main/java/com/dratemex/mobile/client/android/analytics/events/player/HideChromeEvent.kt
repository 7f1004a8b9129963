/*
 * Signals hiding the chrome; it carries no data and processing ignores the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

class HideChromeEvent: TelemetryEvent() {

    override fun type() = TelemetryEventType.HIDE_CHROME.toString()
    override fun processTelemetryEvent(collector: AnalyticsCollector?) = Unit
}
