/*
 * Carries the name of the ad info stage that was reached.
 */
package ads.bats.data

data class AdInfoStageReachedBatsData(
    val stageReached: String
)
