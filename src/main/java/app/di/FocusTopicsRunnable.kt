/*
 * Moves focus to the fragment's selected tab. For the "topics" group it also shows and enables the
 * search bar, and makes Up from both the grid and the tab bar go to it. Each lookup is null-safe,
 * so a fragment with no view or missing views is left unchanged.
 */
package app.di

import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.MoreTopicsFragment
import com.yahoo.otterdroid.following.TopicSearchBar
import com.yahoo.otterdroid.ui.view.OtterTabBar
import app.ui.ids.ViewIds

internal class FocusTopicsRunnable constructor(private val view: MoreTopicsFragment) : Runnable {

    override fun run() {
        "more_topics_grid requesting focus on tab ${view.tabBar?.selectedTabIndex}"
        view.tabBar?.currentTabView?.requestFocus()

        if (view.entityGroupId == "topics") {
            val ms = view.view?.findViewById<TopicSearchBar>(ViewIds.more_topics_search_bar)
            ms?.visibility = View.VISIBLE
            ms?.isFocusable = true
            ms?.isEnabled = true
            view.view?.findViewById<VerticalGridView>(ViewIds.more_topics_grid)?.nextFocusUpId = R.id.more_topics_search_bar
            view.view?.findViewById<OtterTabBar>(ViewIds.more_topics_tab_bar)?.nextFocusUpId = R.id.more_topics_search_bar
        }
    }
}
