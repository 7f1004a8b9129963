/*
 * Wraps the pod map from one resolution together with its refId, and finds media URLs for pods.
 */
package ads.adbreak

import com.dratemex.mobile.ad.client.model.Pod
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/***
 * Holds the ad breaks resolved for one ad request.
 */
class ResolvedAdBreakMap(resolvedAndUnResolvedABreakMap: Map<String, List<Pod>>, item: MediaItem<*, *, *, *, *, *>?, val adRequestRefId: String) {

    val adBreaks: Map<String, List<Pod>> = resolvedAndUnResolvedABreakMap

    /**
     * Returns null when the pod has no ads or its first ad has no media files.
     */
    fun getMediaFileUrl(adBreak: Pod): String? {
        return adBreak.ads.firstOrNull()?.mediaFiles?.firstOrNull()?.url
    }
}
