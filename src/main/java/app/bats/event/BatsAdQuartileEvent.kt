/*
 * Builds the ad-progress beacon payload for one quartile and can pass itself to a BatsOutput. It
 * merges the shared SAPI analytics map, a three-entry progress map and the common logging object,
 * in that order.
 */
package app.bats.event

import ads.bats.data.AdProgressBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName
import ads.bats.output.BatsOutput

data class BatsAdQuartileEvent(
    val commonSapiBatsData: CommonSapiBatsData,
    val adProgressBatsData: AdProgressBatsData
) : BatsEvent {
    override val beaconName: String = AdBeaconName.AD_PROGRESS.beaconName

    fun sendToProcessor(batsEventProcessor: BatsOutput) {
        batsEventProcessor.outputToBats(this)
    }

    override val isFromUserInteraction: Boolean
        get() = false

    override fun transformForBats(): Map<String, Any?> {
        // The quartile is sent in its asPercentageString form, while both watched durations go in
        // unconverted, so the plain and since-last-event values share one beacon.
        return commonSapiBatsData
            .toAnalyticsMap()
            .combineWith(mapOf(
                Pair(OathAdAnalytics.QUARTILE.key, adProgressBatsData.quartile.asPercentageString()),
                Pair(OathAdAnalytics.DURATION_WATCHED.key, adProgressBatsData.adWatchedDurationS),
                Pair(OathAdAnalytics.DURATION_WATCHED_SINCE_LAST_EVENT.key, adProgressBatsData.adWatchedDurationSinceLastEventS)
            ))
            .combineWith(commonSapiBatsData.loggingObject)
    }
}
