/*
 * Carries ad resolver error details and nullable resolution, network and parse timings.
 */
package ads.bats.data

data class AdResolutionBatsData(
    val adResolverErrorCode: Int,
    val adResolverErrorString: String,
    val adResolutionLatencyMs: Long?,
    val networkLatencyMs: Long?,
    val responseParseTimeMs: Long?
)
