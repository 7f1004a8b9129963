/*
 * Records an ad request that timed out for a given media item and break; its processing hook does
 * nothing, so it never hands this event to the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdRequestTimeOutEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                            breakItem: BreakItem):
        TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun type() = TelemetryEventType.AD_REQUEST_TIME_OUT_EVENT.toString()

    // Intentionally a no-op.
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) = Unit
}
