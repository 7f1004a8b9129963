/*
 * Records an ad play with its media item, break and position; processing never calls the
 * collector, so the event only carries data and a type string.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.commondatautils.AdPosition
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdPlayTelemetryEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                           breakItem: BreakItem,
                           val adPosition: AdPosition):
        TelemetryEventWithMediaItem(mediaItem, breakItem) {

    // Intentionally a no-op.
    override fun processTelemetryEvent(collector: AnalyticsCollector?) = Unit

    /**
     * Reports the string form of the matching enum constant.
     */
    override fun type() = TelemetryEventType.AD_PLAY_EVENT.toString()
}
