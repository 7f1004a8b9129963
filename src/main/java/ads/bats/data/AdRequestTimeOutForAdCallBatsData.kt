/*
 * Carries r_code for an ad call timeout; pos defaults to "preroll".
 */
package ads.bats.data

data class AdRequestTimeOutForAdCallBatsData(
    val r_code: Int,
    val pos : String = "preroll"
)
