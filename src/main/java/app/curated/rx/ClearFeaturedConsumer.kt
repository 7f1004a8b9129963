/*
 * Ignores the emitted media items; it calls removeItemsByLive on the fragment with true, then
 * empties the fragment's liveItems list.
 */
package app.curated.rx

import com.yahoo.otterdroid.model.remote.CVideoModel
import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment
import io.reactivex.functions.Consumer

class ClearFeaturedConsumer(private val fragment: CuratedVideosFragment) : Consumer<List<CVideoModel.CVConfig.CVPlaylist.CVMediaItem>> {
    override fun accept(t: List<CVideoModel.CVConfig.CVPlaylist.CVMediaItem>) {
        CuratedVideosFragment.removeItemsByLive(fragment, true)
        fragment.liveItems.clear()
    }
}
