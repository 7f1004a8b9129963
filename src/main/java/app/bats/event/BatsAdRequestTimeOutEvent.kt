package app.bats.event

import ads.bats.data.AdRequestTimeOutForAdCallBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * Reports a timed-out ad request under the ad call beacon name, not a beacon of its own, so it is
 * told apart only by its extra fields.
 */
class BatsAdRequestTimeOutEvent(private val commonSapiBatsData: CommonSapiBatsData,
                                private val adRequestTimeOutForAdCallBatsData: AdRequestTimeOutForAdCallBatsData) : BatsEvent {
    /**
     * Shares the ad call beacon name on purpose with the ad call event.
     */
    override fun getBeaconName():String = AdBeaconName.AD_CALL.beaconName

    /**
     * Inner combine adds the response code and position to the analytics map; the logging object
     * is then combined on the outside.
     */
    override fun transformForBats(): Map<String, Any> =
        combineWith(
            combineWith(
                commonSapiBatsData.toAnalyticsMap(), mapOf<String, Any>(
                    OathAdAnalytics.R_CODE.key to adRequestTimeOutForAdCallBatsData.rCode,
                    OathAdAnalytics.POS.key to adRequestTimeOutForAdCallBatsData.pos)
                ),
            commonSapiBatsData.loggingObject)

    override fun isFromUserInteraction(): Boolean = false
}
