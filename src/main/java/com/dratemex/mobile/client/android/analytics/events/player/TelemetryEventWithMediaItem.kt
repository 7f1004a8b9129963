/*
 * Serves as the base for telemetry events that carry a nullable media item and break item, a
 * random-number helper and an app name that must be set before it is read.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

import java.security.SecureRandom

abstract class TelemetryEventWithMediaItem(val mediaItem: MediaItem<*, *, *, *, *, *>?,
                                           val breakItem: BreakItem?):
    TelemetryEvent() {

    companion object {
        private val SECURE_RANDOM = SecureRandom()
    }

    /**
     * Returns a value from 0 to Integer.MAX_VALUE - 1, drawn from one SecureRandom shared by every
     * instance.
     */
    fun nextRandomInt(): Int {
        return SECURE_RANDOM.nextInt(Integer.MAX_VALUE)
    }

    /**
     * This is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var oathVideoAnalyticsConfigAppName: String
}
