/*
 * Records the outcome of resolving an ad, with a numeric code and text describing any error.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdResolutionTelemetryEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                                 breakItem: BreakItem,
                                 val errorCode: Int,
                                 val errorString: String):
        TelemetryEventWithMediaItem(mediaItem, breakItem) {
    /**
     * The type string is still reported, even though processing below never hands the event to the
     * collector.
     */
    override fun type() = TelemetryEventType.AD_RESOLUTION_EVENT.toString()

    // Intentionally a no-op.
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) = Unit

}
