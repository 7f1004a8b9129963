/*
 * Builds the ad-call beacon payload from shared SAPI analytics plus the shared logging object, and
 * can pass itself to a BatsOutput.
 */
package app.bats.event

import ads.bats.output.BatsOutput
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdCallEvent(private val commonSapiBatsData: CommonSapiBatsData)
    : BatsEvent {
    /**
     * beaconName is declared in the body, so the generated data-class equals, hashCode and
     * toString ignore it and compare only commonSapiBatsData.
     */
    override val beaconName: String = AdBeaconName.AD_CALL.beaconName

    /**
     * Hands this event itself to the output; no transformation happens here.
     */
    fun sendToProcessor(batsEventProcessor: BatsOutput) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any?> = commonSapiBatsData.toAnalyticsMap().combineWith(commonSapiBatsData.loggingObject)

    override val isFromUserInteraction: Boolean
        get() = false
}
