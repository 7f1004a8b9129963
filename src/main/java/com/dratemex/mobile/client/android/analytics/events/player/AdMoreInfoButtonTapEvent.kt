/*
 * Records a tap on an ad's more-info button, tied to its media item and break.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdMoreInfoButtonTapEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                               breakItem: BreakItem):
        TelemetryEventWithMediaItem(mediaItem, breakItem) {

    /**
     * Hands itself to the collector; the overload for this concrete type is picked at compile
     * time.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type() = TelemetryEventType.AD_MORE_INFO_TAP_EVENT.toString()
}
