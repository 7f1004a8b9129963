/*
 * Records the newly chosen captions language, which may be null, at a position in seconds. Its
 * type name is the name of the UiEventType constant.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user picked another captions language.
 */
class CaptionsLanguageChangedEvent(val language: String?, val currentPositionSecs: Long) : TelemetryEvent() {

    override fun type() = UiEventType.CAPTIONS_LANGUAGE_CHANGED.toString()

    /**
     * Returns Unit with no effect when no collector is given.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
