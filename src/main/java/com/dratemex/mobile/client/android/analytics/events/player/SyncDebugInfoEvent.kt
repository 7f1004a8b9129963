/*
 * Wraps a PlayerSyncDebugInfo snapshot and optional media and break items as a telemetry event,
 * which hands itself to the collector and reports its type as SYNC_DEBUG_INFO.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * mediaItem and breakItem may be null, and playerSyncDebugInfo is a var, so it can be swapped
 * after construction.
 */
class SyncDebugInfoEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                         breakItem: BreakItem?,
                         var playerSyncDebugInfo: PlayerSyncDebugInfo): TelemetryEventWithMediaItem(mediaItem, breakItem) {
    /**
     * Passing this with its static type SyncDebugInfoEvent lets the compiler pick the collector's
     * most specific processTelemetryEvent overload.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String {
        return TelemetryEventType.SYNC_DEBUG_INFO.toString()
    }
}
