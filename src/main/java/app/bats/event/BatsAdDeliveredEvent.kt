/*
 * Builds the ad-delivered beacon payload from shared SAPI analytics, the shared logging object,
 * and the autoplay and user-click latency values.
 */
package app.bats.event

import ads.bats.data.AdDeliveredBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdDeliveredEvent(private val commonSapiBatsData: CommonSapiBatsData,
                                private val adDeliveredBatsData: AdDeliveredBatsData) : BatsEvent {
    override val beaconName: String = AdBeaconName.AD_DELIVERY.beaconName

    /**
     * Here loggingObject is passed to combineWith before the latency map, the reverse of the
     * sibling events; keep that in mind when editing, as combineWith receives its maps in the
     * order written.
     */
    override fun transformForBats(): Map<String, Any?> = commonSapiBatsData.toAnalyticsMap().combineWith(commonSapiBatsData.loggingObject,
        mapOf(
            OathAdAnalytics.AD_APL.key to adDeliveredBatsData.adAutoPlayLatencyMs,
            OathAdAnalytics.AD_UCL.key to adDeliveredBatsData.adUserClickLatencyMs)
    )

    override val isFromUserInteraction: Boolean
        get() = false
}
