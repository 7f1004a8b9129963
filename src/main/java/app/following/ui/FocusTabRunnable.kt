/*
 * Moves focus to the tab bar's current tab, when there is one, and makes the controller's search
 * field focusable.
 */
package app.following.ui

import com.yahoo.otterdroid.ui.view.OtterTabBar

class FocusTabRunnable(val controller: VoiceSearchController,
                       val tabBar: OtterTabBar?) : Runnable {

    override fun run() {
        tabBar?.currentTabView?.requestFocus()
        controller.searchEditText.isFocusable = true
    }
}
