/*
 * Four display modes, in parallel with the four texts of ExperienceUpdateEvent.ExperienceMode.
 */
package com.dratemex.mobile.client.android.analytics.util

/**
 * How the player is shown on screen.
 */
enum class ScreenModeE {
    WINDOWED,
    FULLSCREEN,
    LIGHTBOX,
    PIP
}
