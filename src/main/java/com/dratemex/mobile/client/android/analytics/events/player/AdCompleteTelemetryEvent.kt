/*
 * Adds the reason the ad finished to the media and break items, and passes itself to the
 * collector's overload for this type; a null collector does nothing.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * An ad finished.
 */
class AdCompleteTelemetryEvent(mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?, val reason: String) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun type() = TelemetryEventType.AD_COMPLETE_EVENT.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
