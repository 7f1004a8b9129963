/*
 * Turns a tab click into selecting that tab by its id.
 */
package app.ui.components

import com.yahoo.otterdroid.ui.view.OtterTabBar

class TabSelectListener(private val tabBar: OtterTabBar) : OtterTabBar.TabClickListener {

    override fun onTabClick(id: String) {
        tabBar.selectTabById(id)
    }
}
