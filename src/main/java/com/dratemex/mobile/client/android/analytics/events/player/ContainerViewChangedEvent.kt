/*
 * Carries the new container View, which may be null, and passes itself to the collector's
 * ContainerViewChangedEvent overload; a null collector skips dispatch.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import android.view.View

/**
 * The view that holds the player changed.
 */
class ContainerViewChangedEvent(val containerView: View?) : TelemetryEvent() {

    override fun type() = TelemetryEventType.CONTAINER_VIEW_CHANGED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
