/*
 * Builds the payload for an ad request timeout at an ad opportunity. It merges the shared SAPI
 * analytics map, the taken value, the opportunity map and the common logging object, in that
 * order.
 */
package app.bats.event

import ads.bats.data.AdOpportunityBatsData
import ads.bats.data.AdRequestTimeOutForAdOpportunityBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

class BatsAdRequestTimeoutEvent(
    val commonSapiBatsData: CommonSapiBatsData,
    val adRequestTimeOutForAdOpportunityBatsData: AdRequestTimeOutForAdOpportunityBatsData,
    val adOpportunityBatsData: AdOpportunityBatsData
) : BatsEvent {
    /**
     * Reuses the ad-opportunity beacon name, so this beacon carries the same name as
     * BatsAdOpportunityEvent and differs in payload by the extra taken entry.
     */
    override val beaconName: String = AdBeaconName.AD_OPPORTUNITY.beaconName

    override val isFromUserInteraction: Boolean
        get() = false

    override fun transformForBats(): Map<String, Any?> {
        return commonSapiBatsData
            .toAnalyticsMap()
            .combineWith(
                mapOf(
                    Pair(
                        OathAdAnalytics.TAKEN.key,
                        this.adRequestTimeOutForAdOpportunityBatsData.taken
                    )
                )
            )
            .combineWith(adOpportunityBatsData.toMap())
            .combineWith(commonSapiBatsData.loggingObject)
    }
}
