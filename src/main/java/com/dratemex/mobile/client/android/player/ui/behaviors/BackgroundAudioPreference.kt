package com.dratemex.mobile.client.android.player.ui.behaviors

/**
 * Configuration which allows the user to set preference for background audio.
 */
enum class BackgroundAudioPreference {
    /**
     * Selecting this will result in background audio never being enabled.
     */
    NEVER,

    /**
     * Selecting this will result in background audio only to be enabled on Wifi.
     */
    WIFI_ONLY,

    /**
     * Selecting this will result in background audio only to be always enabled.
     */
    ALWAYS
}
