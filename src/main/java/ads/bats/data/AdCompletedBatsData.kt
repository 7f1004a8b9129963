package ads.bats.data

/**
 * Payload for a completed ad; both durations are whole seconds.
 */
data class AdCompletedBatsData(
        /** Ad watch duration in seconds. */
        val adWatchedDurationS :Long,
        /** Ad watch duration since the last event in seconds */
        val adWatchedDurationSinceLastEventS :Long
)
