/*
 * Carries autoplay and user-click latencies in milliseconds; either may be null.
 */
package ads.bats.data

data class AdDeliveredBatsData(
    val adAutoPlayLatencyMs: Long?,
    val adUserClickLatencyMs: Long?
)
