package ads.bats.data

/**
 * Payload for an ad view; both durations are whole seconds.
 */
data class AdViewBatsData(
    /** Ad watch duration in seconds. */
    val adWatchedDurationS :Long,
    /** Ad watch duration since the last event in seconds */
    val adWatchedDurationSinceLastEventS :Long
)
