/*
 * Holds one immutable snapshot of ad playback: position and duration in milliseconds, five status
 * flags, and optional size, error and icon ids.
 */
package com.valsatec.mobile.vrm.redux.state

/**
 * Every property has a default, so AdPlayback() gives zero times, all flags false and nullable
 * fields null.
 */
data class AdPlayback(
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val isStreamPlaying: Boolean = false,
    val isClicked: Boolean = false,
    val isMuted: Boolean = false,
    val isFinished: Boolean = false,
    val isSkipped: Boolean = false,
    val size: Size? = null,
    val error: Error? = null,
    val iconClickedId: String? = null,
    val iconDisplayedId: String? = null
)
