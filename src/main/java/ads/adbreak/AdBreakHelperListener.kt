/*
 * Receives the outcome of ad-break resolution for a refId: either a resolved break map or error
 * details, with stats in both cases.
 */
package ads.adbreak

import ads.resolution.AdResolutionStats
import com.dratemex.mobile.ad.client.model.ErrorInfo

interface AdBreakHelperListener {

    fun onAdBreakResolved(refId: String, adBreaks: ResolvedAdBreakMap, adResolutionStats: AdResolutionStats)

    fun onAdBreakFailed(refId: String, errorInfo: ErrorInfo, adResolutionStats: AdResolutionStats)

}
