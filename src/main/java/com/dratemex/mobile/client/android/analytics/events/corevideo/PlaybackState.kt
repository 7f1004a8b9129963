/*
 * Lists the states a player can be in for playback-state telemetry.
 */
package com.dratemex.mobile.client.android.analytics.events.corevideo

enum class PlaybackState {
    PAUSED,
    PLAYING,
    UNKNOWN,
    WAITING
}
