/*
 * Groups media items into rows keyed by header label, converting each one to a presenter item.
 */
package app.curated.rx

import com.google.common.collect.LinkedListMultimap
import com.google.common.collect.ListMultimap
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.model.remote.CVideoModel
import io.reactivex.functions.Function

object MediaItemGrouper : Function<List<CVideoModel.CVConfig.CVPlaylist.CVMediaItem>, ListMultimap<String, CVPresenterItem>> {
    override fun apply(t: List<CVideoModel.CVConfig.CVPlaylist.CVMediaItem>): ListMultimap<String, CVPresenterItem> {
        // A linked multimap keeps first-seen key order and item order, so [A:x, B:y, A:z] gives
        // A=[x, z], B=[y].
        val rows = LinkedListMultimap.create<String, CVPresenterItem>()
        t.forEach {
            rows.put(it.meta.header.label, CVPresenterItem.fromCVMediaItem(it))
        }
        return rows
    }
}
