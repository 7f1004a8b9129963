/*
 * Records which ad stage was reached for a media item, with the stage named by a free-form string.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The break item is nullable here, unlike the other ad events, so this event can be built without
 * a break.
 */
class AdSourceSubmittedInfoTelemetryEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                                          breakItem: BreakItem?,
                                          val stateReached: String):
        TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type() = TelemetryEventType.AD_STAGE_REACHED_TB.toString()
}
