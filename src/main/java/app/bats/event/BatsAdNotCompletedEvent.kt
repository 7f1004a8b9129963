/*
 * Builds the video-not-complete beacon payload from shared SAPI analytics and the shared logging
 * object only.
 */
package app.bats.event

import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdNotCompletedEvent(private val commonSapiBatsData: CommonSapiBatsData) : BatsEvent {
    override val beaconName: String = AdBeaconName.VIDEO_NOT_COMPLETE.beaconName

    override fun transformForBats(): Map<String, Any?> =
            commonSapiBatsData.toAnalyticsMap().combineWith(commonSapiBatsData.loggingObject)

    /**
     * Like every event here, this one reports false for isFromUserInteraction.
     */
    override val isFromUserInteraction: Boolean
        get() = false
}
