/*
 * Rewrites the "Featured" entry of the emitted multimap in place, putting the fragment's live
 * items in front of the fetched ones.
 */
package app.curated.rx

import com.google.common.collect.ListMultimap
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment
import io.reactivex.functions.Consumer

class FeaturedMergeConsumer(private val fragment: CuratedVideosFragment) : Consumer<ListMultimap<String, CVPresenterItem>> {
    override fun accept(t: ListMultimap<String, CVPresenterItem>) {
        val currentFeatured = t["Featured"] as? MutableList<CVPresenterItem>

        currentFeatured?.addAll(0, fragment.liveItems)
        // distinctBy keeps the first occurrence, so live [A] plus fetched [B, A] gives [A, B].
        val finalFeatured = currentFeatured?.distinctBy { it.uuid }?.toMutableList()
        t.removeAll("Featured")
        t.putAll("Featured", finalFeatured)
    }
}
