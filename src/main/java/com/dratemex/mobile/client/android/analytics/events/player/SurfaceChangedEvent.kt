/*
 * Keeps the nullable surface View plus screen and video dimensions as four Ints, stored as given,
 * and forwards itself to the collector's SurfaceChangedEvent overload when a collector is present.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import android.view.View

/**
 * The video surface or its size changed.
 */
class SurfaceChangedEvent(val view: View?, val screenWidth: Int, val screenHeight: Int, val videoWidth: Int, val videoHeight: Int) : TelemetryEvent() {

    override fun type() = TelemetryEventType.SURFACE_CHANGED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
