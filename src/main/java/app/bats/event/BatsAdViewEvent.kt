/*
 * Builds the ad-view beacon payload: the shared SAPI analytics map, then the two watched-duration
 * values from adViewBatsData, then the common logging object.
 */
package app.bats.event

import ads.bats.data.AdViewBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdViewEvent(
    val commonSapiBatsData: CommonSapiBatsData,
    val adViewBatsData: AdViewBatsData
) : BatsEvent {
    override val beaconName: String = AdBeaconName.AD_VIEW.beaconName

    override val isFromUserInteraction: Boolean
        get() = false

    override fun transformForBats(): Map<String, Any?> {
        // Uses the same duration keys as BatsAdQuartileEvent but has no quartile entry, so the two
        // beacons differ by name and by that key.
        return commonSapiBatsData
            .toAnalyticsMap()
            .combineWith(mapOf(
                Pair(OathAdAnalytics.DURATION_WATCHED.key, adViewBatsData.adWatchedDurationS),
                Pair(OathAdAnalytics.DURATION_WATCHED_SINCE_LAST_EVENT.key, adViewBatsData.adWatchedDurationSinceLastEventS)
            ))
            .combineWith(commonSapiBatsData.loggingObject)
    }
}
