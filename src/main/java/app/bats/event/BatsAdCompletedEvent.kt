/*
 * Builds the ad-complete beacon payload by combining shared SAPI analytics with two
 * watched-duration values and the shared logging object.
 */
package app.bats.event

import ads.bats.data.AdCompletedBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdCompletedEvent(private val commonSapiBatsData: CommonSapiBatsData,
                                private val adCompletedBatsData: AdCompletedBatsData) : BatsEvent {
    override val beaconName: String = AdBeaconName.AD_COMPLETE.beaconName

    /**
     * The map is typed Map<String, Any>, so both durations must be non-null; they are taken from
     * adCompletedBatsData as given, and any difference between the total and since-last-event
     * values comes from the caller.
     */
    override fun transformForBats(): Map<String, Any?> = commonSapiBatsData.toAnalyticsMap().combineWith(
        mapOf<String, Any>(
            OathAdAnalytics.DURATION_WATCHED.key to adCompletedBatsData.adWatchedDurationS,
            OathAdAnalytics.DURATION_WATCHED_SINCE_LAST_EVENT.key to adCompletedBatsData.adWatchedDurationSinceLastEventS),
        commonSapiBatsData.loggingObject)

    override val isFromUserInteraction: Boolean
        get() = false
}
