/*
 * Ignores the grouped rows it receives and only calls removeItemsByLive on the fragment with
 * false, unlike the clearing consumer that passes true.
 */
package app.curated.rx

import com.google.common.collect.ListMultimap
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment
import io.reactivex.functions.Consumer

class LoadingFlagConsumer(val fragment: CuratedVideosFragment) : Consumer<ListMultimap<String, CVPresenterItem>> {
    override fun accept(t: ListMultimap<String, CVPresenterItem>) {
        CuratedVideosFragment.removeItemsByLive(fragment, false)
    }
}
