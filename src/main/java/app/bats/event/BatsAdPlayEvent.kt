/*
 * Builds the ad-play beacon payload: the shared SAPI analytics map, then a single ad position
 * entry, then the common logging object.
 */
package app.bats.event

import ads.bats.data.AdPlayBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdPlayEvent(
    val commonSapiBatsData: CommonSapiBatsData,
    val adPlayBatsData: AdPlayBatsData
) : BatsEvent {
    /**
     * Declared in the body rather than the constructor, so the generated equals, hashCode,
     * toString and copy of this data class leave it out.
     */
    override val beaconName: String = AdBeaconName.AD_PLAY.beaconName

    override val isFromUserInteraction: Boolean
        get() = false

    override fun transformForBats(): Map<String, Any?> {
        return commonSapiBatsData
            .toAnalyticsMap()
            .combineWith(
                mapOf(
                    Pair(
                        OathAdAnalytics.POS.key,
                        this.adPlayBatsData.adPosition.attributeName
                    )
                )
            )
            .combineWith(commonSapiBatsData.loggingObject)
    }
}
