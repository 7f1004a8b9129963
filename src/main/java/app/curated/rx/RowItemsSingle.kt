/*
 * On subscription, looks up the clicked item's category by its row's header name and emits that
 * category's uuids with the item's position in the row adapter. An unknown category or one with no
 * uuids ends the Single with an error instead.
 */
package app.curated.rx

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Row
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.Locale

class RowItemsSingle(private val fragmentHolder: CuratedVideosFragment.ItemViewClickedListener,
                     private val row: Row,
                     private val item: CVPresenterItem) : SingleOnSubscribe<Pair<List<String>, Int>> {

    override fun subscribe(it: SingleEmitter<Pair<List<String>, Int>>) {
        val category = row.headerItem.name
        // The root locale keeps the key the same on any device language; Turkish, for example,
        // would lowercase "I" differently.
        val categoryItems = fragmentHolder.fragment.categoryItems[category.lowercase(Locale.ROOT)]

        if (categoryItems == null) {
            it.onError(Throwable("Row with label $category is null"))
        } else {
            val realAdapter = (row as ListRow).adapter as ArrayObjectAdapter
            // Yields -1 when the item is absent from the adapter.
            val index = realAdapter.unmodifiableList<Any?>().indexOf(item)
            val uuids = CVPresenterItem.toUUIDList(categoryItems)

            if (uuids.isEmpty()) {
                it.onError(Throwable("Row with label $category is empty"))
            } else {
                it.onSuccess(Pair(uuids, index))
            }
        }
    }
}
