/*
 * Builds the ad-call fallback beacon payload from shared SAPI analytics combined with
 * caller-supplied fallback parameters, and can pass itself to a BatsOutput.
 */
package app.bats.event

import ads.bats.output.BatsOutput
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdCallFallbackEvent(private val commonSapiBatsData: CommonSapiBatsData,
                                   private val fallbackLoggingParams: Map<String, String>)
    : BatsEvent {
    override val beaconName: String = AdBeaconName.AD_CALL_FALLBACK.beaconName

    fun sendToProcessor(batsEventProcessor: BatsOutput) {
        batsEventProcessor.outputToBats(this)
    }

    /**
     * Unlike the plain ad-call event, commonSapiBatsData.loggingObject is not included; only
     * fallbackLoggingParams are combined with the analytics map.
     */
    override fun transformForBats(): Map<String, Any?> = commonSapiBatsData.toAnalyticsMap().combineWith(fallbackLoggingParams)

    override val isFromUserInteraction: Boolean
        get() = false
}
