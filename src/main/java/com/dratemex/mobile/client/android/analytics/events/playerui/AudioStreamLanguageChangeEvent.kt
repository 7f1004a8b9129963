/*
 * Records a switch of audio language from previousLanguage to newLanguage, either of which may be
 * null, at a position in seconds.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user picked another audio language.
 */
class AudioStreamLanguageChangeEvent(val previousLanguage: String?, val newLanguage: String?, val currentPositionSecs: Long) : TelemetryEvent() {

    override fun type() = UiEventType.AUDIO_STREAM_LANGUAGE_CHANGE.toString()

    /**
     * When no collector is given, the event is dropped and Unit is returned.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
