/*
 * Holds nothing but its type name, the CLEAR_VIDEO_SURFACE constant's toString, and dispatches
 * itself to the matching collector overload when a collector is given.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The video surface was cleared.
 */
class ClearVideoSurfaceEvent() : TelemetryEvent() {

    override fun type() = TelemetryEventType.CLEAR_VIDEO_SURFACE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
