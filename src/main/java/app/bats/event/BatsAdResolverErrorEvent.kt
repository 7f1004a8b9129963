/*
 * Builds the ad-resolver-error beacon payload. The shared SAPI analytics map comes first, then
 * five resolution fields read from AdResolutionBatsData, then the common logging object.
 */
package app.bats.event

import ads.bats.data.AdResolutionBatsData
import ads.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * A plain class, not a data class, so two instances holding equal data compare by identity and
 * there is no generated copy.
 */
class BatsAdResolverErrorEvent(
    val commonSapiBatsData: CommonSapiBatsData,
    val adResolutionBatsData: AdResolutionBatsData
) : BatsEvent {
    override val beaconName: String = AdBeaconName.AD_RESOLVER_ERROR_EVENT.beaconName

    override val isFromUserInteraction: Boolean
        get() = false

    override fun transformForBats(): Map<String, Any?> {
        // The error code and error string go beside the resolution latency, network latency and
        // response parse time, each read straight from adResolutionBatsData with no conversion or
        // check.
        return commonSapiBatsData
            .toAnalyticsMap()
            .combineWith(
                mapOf(
                    Pair(
                        OathAdAnalytics.AD_RESOLVER_ERROR_CODE.key,
                        this.adResolutionBatsData.adResolverErrorCode
                    ),
                    Pair(
                        OathAdAnalytics.AD_RESOLVER_ERROR_STRING.key,
                        this.adResolutionBatsData.adResolverErrorString
                    ),
                    Pair(
                        OathAdAnalytics.AD_RESOLUTION_LATENCY_MS.key,
                        adResolutionBatsData.adResolutionLatencyMs
                    ),
                    Pair(
                        OathAdAnalytics.AD_NETWORK_LATENCY_MS.key,
                        adResolutionBatsData.networkLatencyMs
                    ),
                    Pair(
                        OathAdAnalytics.AD_RESPONSE_PARSE_TIME_MS.key,
                        adResolutionBatsData.responseParseTimeMs
                    )
                )
            )
            .combineWith(commonSapiBatsData.loggingObject)
    }
}
