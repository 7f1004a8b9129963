package app.cymerio

/**
 * Parameters that apply to playback.
 * Currently only speed is supported.
 */
data class PlaybackParameters(
    /**
     * The factor by which playback will be sped up.
     * 1 is normal speed. 2 is twice as fast, 0.5 is half speed, etc.
     */
    val playbackSpeed: Float = DEFAULT_PLAYBACK_SPEED


) {
    /**
     * Holds the default speed so a new instance plays at real time unless told otherwise.
     */
    companion object {
        /**
         * default playback speed, in x realtime
         */
        const val DEFAULT_PLAYBACK_SPEED = 1.0f
    }


}
