/*
 * Builds the ad-opportunity beacon payload by merging the shared SAPI analytics map, the
 * opportunity map and the common logging object, in that order.
 */
package app.bats.event

import ads.bats.data.AdOpportunityBatsData
import ads.bats.data.CommonSapiBatsData
import ads.bats.output.BatsOutput
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdOpportunityEvent(
    val commonSapiBatsData: CommonSapiBatsData,
    val adOpportunityBatsData: AdOpportunityBatsData
) : BatsEvent {
    override val beaconName: String = AdBeaconName.AD_OPPORTUNITY.beaconName

    /**
     * Hands this event unchanged to outputToBats; the payload itself is not built here.
     */
    fun sendToProcessor(batsEventProcessor: BatsOutput) {
        batsEventProcessor.outputToBats(this)
    }

    /**
     * Fixed to false rather than read from the input data.
     */
    override val isFromUserInteraction: Boolean
        get() = false

    override fun transformForBats(): Map<String, Any?> {
        return commonSapiBatsData
            .toAnalyticsMap()
            .combineWith(adOpportunityBatsData.toMap())
            .combineWith(commonSapiBatsData.loggingObject)
    }
}
