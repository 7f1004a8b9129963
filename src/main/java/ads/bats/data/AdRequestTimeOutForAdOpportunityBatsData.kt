/*
 * Carries one Int field, taken, for an ad opportunity request timeout.
 */
package ads.bats.data

data class AdRequestTimeOutForAdOpportunityBatsData(
        val taken :Int
)
