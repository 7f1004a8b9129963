/*
 * No payload; the type name is FIRST_FRAME_RENDERED's toString, and dispatch reaches the collector
 * only through its FirstFrameRenderedEvent overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The first video frame was drawn.
 */
class FirstFrameRenderedEvent() : TelemetryEvent() {

    override fun type() = TelemetryEventType.FIRST_FRAME_RENDERED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
