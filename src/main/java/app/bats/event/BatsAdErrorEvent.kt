/*
 * Builds the ad-error beacon payload by combining shared SAPI analytics with the error code, error
 * text, media playback error code and shared logging object.
 */
package app.bats.event

import ads.bats.data.AdErrorBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdErrorEvent(private val commonSapiBatsData: CommonSapiBatsData,
                            private val adErrorBatsData: AdErrorBatsData) : BatsEvent {
    override val beaconName: String = AdBeaconName.AD_ERROR.beaconName

    /**
     * All three error fields go under their own keys exactly as read from adErrorBatsData, so an
     * ad error code and a playback error code can both appear in one beacon.
     */
    override fun transformForBats(): Map<String, Any?> =
            commonSapiBatsData.toAnalyticsMap().combineWith(
                mapOf(OathAdAnalytics.ERROR_CODE.key to adErrorBatsData.errorCode,
                    OathAdAnalytics.ERROR_STRING.key to adErrorBatsData.errorString,
                    OathAdAnalytics.MEDIA_PLAYBACK_ERROR_CODE.key to adErrorBatsData.mediaPlaybackErrorCode),
                commonSapiBatsData.loggingObject)

    override val isFromUserInteraction: Boolean
        get() = false
}
