package com.dratemex.mobile.client.android.player.ui.behaviors

/**
Enum that contains possible API to assign to control keep screen on feature.
 */
enum class KeepScreenOnSpec {
    /**
     * Never keeps the screen on.
     */
    Never,
    /**
     * Default value, returned by getDefault.
     */
    WhenPlaying,
    /**
     * Also requires the audio not to be muted.
     */
    WhenPlayingAndNotMuted;
    companion object {
        /**
         * Defines default value for keep screen on feature
         */
        @JvmStatic
        fun getDefault(): KeepScreenOnSpec = WhenPlaying
    }
}
