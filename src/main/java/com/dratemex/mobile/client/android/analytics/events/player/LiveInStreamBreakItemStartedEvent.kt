/*
 * Besides the break item kept by the base class, stores a Float volume and a Long
 * currentPositionMs as given, then dispatches to the collector's started overload when a collector
 * is present.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem

/**
 * A live in-stream ad started.
 */
class LiveInStreamBreakItemStartedEvent(breakItem: BreakItem, val volume: Float, val currentPositionMs: Long) : AbstractLiveInStreamBreakItemEvent(breakItem) {

    override fun type() = TelemetryEventType.LIVE_IN_STREAM_BREAK_ITEM_STARTED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
