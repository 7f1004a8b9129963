/*
 * Carries no data; dispatch reaches the collector's PopoutBeginEvent overload, while
 * NotInPopoutEvent reports the opposite move.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player moved to the pop-out window.
 */
class PopoutBeginEvent() : TelemetryEvent() {

    override fun type() = TelemetryEventType.POPOUT_BEGIN.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
