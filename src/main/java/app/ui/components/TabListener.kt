/*
 * Passes each focused tab id to the tab bar's focus-change subject.
 */
package app.ui.components

import com.yahoo.otterdroid.ui.view.OtterTabBar

class TabListener(private val tabBar: OtterTabBar) : OtterTabBar.TabFocusListener {

    override fun onTabFocus(id: String) {
        tabBar.tabFocusChangeSubject.onNext(id)
    }
}
