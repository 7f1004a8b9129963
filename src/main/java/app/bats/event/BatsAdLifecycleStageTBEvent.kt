/*
 * Builds the ad-info beacon payload for a reached lifecycle stage from shared SAPI analytics, the
 * stage value and the shared logging object.
 */
package app.bats.event

import ads.bats.data.AdInfoStageReachedBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdLifecycleStageTBEvent(
        private val commonSapiBatsData: CommonSapiBatsData,
        private val adInfoStageReachedBatsData: AdInfoStageReachedBatsData): BatsEvent {
    override val beaconName: String = AdBeaconName.AD_INFO_TB.beaconName

    /**
     * Only stageReached is added beyond the shared data; because the map is typed Map<String,
     * Any>, stageReached must be non-null.
     */
    override fun transformForBats(): Map<String, Any?> =
        commonSapiBatsData.toAnalyticsMap().combineWith(
            mapOf<String, Any>(OathAdAnalytics.STAGE_REACHED.key to adInfoStageReachedBatsData.stageReached),
            commonSapiBatsData.loggingObject)

    override val isFromUserInteraction: Boolean
        get() = false
}
