/*
 * Timing for one ad resolution; -1 marks a value that was not measured.
 */
package ads.resolution

data class AdResolutionStats(
        val networkLatencyMs: Long = -1,
        val responseParseTimeMs: Long = -1
)
