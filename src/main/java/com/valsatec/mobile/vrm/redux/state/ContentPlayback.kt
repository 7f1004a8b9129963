/*
 * Holds content playback duration, playing and finished flags, optional size and error.
 */
package com.valsatec.mobile.vrm.redux.state

data class ContentPlayback(
    val durationMs: Long = 0,
    val isPlaying: Boolean = false,
    val isFinished: Boolean = false,
    val size: Size? = null,
    val error: Error? = null
)
