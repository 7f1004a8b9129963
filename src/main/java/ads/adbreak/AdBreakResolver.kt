/*
 * Turns AdResolver results into AdBreakHelperListener callbacks. A successful pod map is wrapped
 * with the media item and refId before it is passed on.
 */
package ads.adbreak

import ads.resolution.AdResolutionStats
import ads.resolution.AdResolver
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.model.Pod
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdBreakResolver(val helperAvailableListener: AdBreakHelperListener,
                      val mediaItem: MediaItem<*, *, *, *, *, *>?) : AdResolver.Listener {

    /**
     * Reassigned on each successful result. Reading it before the first success throws.
     */
    lateinit var resolvedABreakMap: ResolvedAdBreakMap

    override fun onResult(refId: String, adBreaks: Map<String, List<Pod>>, errorInfo: ErrorInfo, adResolutionStats: AdResolutionStats) {
        // Only an errorCode of -1 counts as success. Any other code, including 0, goes to
        // onAdBreakFailed and leaves resolvedABreakMap unchanged.
        if (errorInfo.errorCode != -1) {
            helperAvailableListener.onAdBreakFailed(refId, errorInfo, adResolutionStats)
        } else {
            resolvedABreakMap = ResolvedAdBreakMap(adBreaks, mediaItem, refId)
            helperAvailableListener.onAdBreakResolved(refId, resolvedABreakMap, adResolutionStats)
        }
    }


}
