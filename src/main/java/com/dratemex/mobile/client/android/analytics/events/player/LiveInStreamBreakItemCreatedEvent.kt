/*
 * Passes its non-null BreakItem up to AbstractLiveInStreamBreakItemEvent and adds no fields.
 * Because the collector has no overload for that base type, dispatch targets this class's own
 * overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem

/**
 * A live in-stream ad was announced.
 */
class LiveInStreamBreakItemCreatedEvent(breakItem: BreakItem) : AbstractLiveInStreamBreakItemEvent(breakItem) {

    override fun type() = TelemetryEventType.LIVE_IN_STREAM_BREAK_ITEM_CREATED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
