package app.ui.main

import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.Navbar
import com.yahoo.otterdroid.ui.activity.MainActivity

internal class NavbarMenuListener(private val activity: MainActivity) : Navbar.MenuSelectionListener {

    override fun onMenuItemSelected(itemId: Int) {
        when (itemId) {
            // Each menu item queues a fragment the activity already holds, with the default
            // animation and focus.
            R.id.navbar_menu_video -> activity.showFragment(activity.mainMenuFragment, true)
            R.id.navbar_menu_following -> activity.showFragment(activity.followingMenuFragment, true)
            R.id.navbar_menu_avatar -> activity.showFragment(activity.settingsMenuFragment, true)
        }
    }
}
