/*
 * Consumer for a stream of live presenter item lists: on each emission it takes the fragment's
 * live items out through removeItemsByLive and then empties fragment.liveItems.
 */
package app.curated.rx

import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment
import io.reactivex.functions.Consumer

class LiveVideosConsumer(private val fragment: CuratedVideosFragment) : Consumer<List<CVPresenterItem>> {
    override fun accept(t: List<CVPresenterItem>) {
        // The live items from the previous emission leave the featured row before the new ones are added.
        CuratedVideosFragment.removeItemsByLive(fragment, true)
        fragment.liveItems.clear()
    }
}
