/*
 * Records that an ad opportunity came up but no ad was found, for a given media item and break;
 * processing ignores the collector, so only the data and type string matter.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class HadAdOpportunityYetNoAdFoundTelemetryEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                                                 breakItem: BreakItem):
        TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun type() = TelemetryEventType.NO_AD_FOUND_EVENT.toString()

    // Intentionally a no-op.
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) = Unit
}
