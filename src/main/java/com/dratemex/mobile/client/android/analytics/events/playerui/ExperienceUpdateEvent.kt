/*
 * Records a change of presentation as three free strings. The nested enum lists the texts for the
 * modes, but the constructor accepts any string, including null.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The player's presentation changed (windowed, full screen, lightbox, picture in picture).
 */
class ExperienceUpdateEvent(val experienceMode: String?, val experienceName: String?, val experienceType: String?) : TelemetryEvent() {

    /**
     * The text lives in mode, not in name(): FULL_SCREEN_EXP_MODE.mode is "fullscreen" while its
     * name is FULL_SCREEN_EXP_MODE.
     */
    enum class ExperienceMode(val mode: String) {
        WINDOWED_EXP_MODE("windowed"),
        FULL_SCREEN_EXP_MODE("fullscreen"),
        LIGHT_BOX_EXP_MODE("lightbox"),
        PIP_EXP_MODE("pip")
    }

    override fun type() = UiEventType.EXPERIENCE_UPDATE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
