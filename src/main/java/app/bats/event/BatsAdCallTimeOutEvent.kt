/*
 * Builds the beacon from two parts: the common SAPI data supplies the base analytics map and the
 * logging object, and the timeout data adds its response code and position. combineWith joins the
 * base map, the two-entry map and the logging object into the map that is sent. Both inputs are
 * private and are read only inside transformForBats, each time it is called.
 */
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
class BatsAdCallTimeOutEvent(private val commonSapiBatsData: CommonSapiBatsData,
                             private val adRequestTimeOutForAdCallBatsData: AdRequestTimeOutForAdCallBatsData) : BatsEvent {
    /**
     * Shares the ad call beacon name on purpose with the ad call event.
     */
    override val beaconName: String = AdBeaconName.AD_CALL.beaconName

    /**
     * The response code and position are added to the analytics map first; the logging object
     * comes last.
     */
    override fun transformForBats(): Map<String, Any?> =
        commonSapiBatsData.toAnalyticsMap().combineWith(
            mapOf<String, Any>(
                OathAdAnalytics.R_CODE.key to adRequestTimeOutForAdCallBatsData.r_code,
                OathAdAnalytics.POS.key to adRequestTimeOutForAdCallBatsData.pos),
            commonSapiBatsData.loggingObject)

    /**
     * Always false, so a timed-out request is never reported as caused by the user.
     */
    override val isFromUserInteraction: Boolean
        get() = false
}
