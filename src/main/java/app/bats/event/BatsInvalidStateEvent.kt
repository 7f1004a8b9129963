/*
 * Builds the invalid-state beacon payload, reporting the reason and playback phase state held in
 * TelemetryEventWasInWrongStateBatsData. It merges the shared SAPI analytics map, that two-entry
 * map and the common logging object, in that order.
 */
package app.bats.event

import ads.bats.data.CommonSapiBatsData
import ads.bats.data.TelemetryEventWasInWrongStateBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

class BatsInvalidStateEvent(
    val commonSapiBatsData: CommonSapiBatsData,
    val telemetryEventWasInWrongStateBatsData: TelemetryEventWasInWrongStateBatsData
) : BatsEvent {
    override val beaconName: String = AdBeaconName.INVALID_STATE_EVENT.beaconName

    /**
     * Fixed to false, as in the other ad events, rather than taken from the input data.
     */
    override val isFromUserInteraction: Boolean
        get() = false

    override fun transformForBats(): Map<String, Any?> {
        // Both values are passed through as they are; nothing here checks or formats them.
        return commonSapiBatsData
            .toAnalyticsMap()
            .combineWith(
                mapOf(
                    Pair(
                        OathAdAnalytics.REASON.key,
                        this.telemetryEventWasInWrongStateBatsData.reason
                    ),
                    Pair(
                        OathAdAnalytics.PLAYBACK_PHASE_STATE.key,
                        this.telemetryEventWasInWrongStateBatsData.playbackPhaseState
                    )
                )
            )
            .combineWith(commonSapiBatsData.loggingObject)
    }
}
