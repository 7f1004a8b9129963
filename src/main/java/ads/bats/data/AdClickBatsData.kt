/*
 * Carries the current playback position reported with an ad click event.
 */
package ads.bats.data

data class AdClickBatsData(
    val currentPositionS: Long
)
