/*
 * Builds the ad-click beacon payload from shared SAPI analytics, the playback position at click
 * time and the shared logging object.
 */
package app.bats.event

import ads.bats.data.AdClickBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdClickEvent(private val commonSapiBatsData: CommonSapiBatsData,
                            private val adClickBatsData: AdClickBatsData) : BatsEvent {
    override val beaconName: String = AdBeaconName.AD_CLICK.beaconName

    /**
     * The duration-watched key carries currentPositionS, so a currentPositionS of 12 is sent as 12
     * under DURATION_WATCHED; no other click field is added.
     */
    override fun transformForBats(): Map<String, Any?> =
            commonSapiBatsData.toAnalyticsMap().combineWith(mapOf(OathAdAnalytics.DURATION_WATCHED.key to adClickBatsData.currentPositionS), commonSapiBatsData.loggingObject)

    override val isFromUserInteraction: Boolean
        get() = false
}
