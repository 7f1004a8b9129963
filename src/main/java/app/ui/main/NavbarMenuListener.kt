package app.ui.main

import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.Navbar
import com.yahoo.otterdroid.ui.activity.MainActivity

internal class NavbarMenuListener(private val activity: MainActivity) : Navbar.MenuSelectionListener {

    override fun onMenuItemSelected(itemId: Int) {
        when (itemId) {
            // Each menu item swaps in a fragment the activity already holds, with the same flags
            // and value 12.
            R.id.navbar_menu_video -> MainActivity.enqueueFragmentChange(activity, activity.mainMenuFragment, true, false, false, 12)
            R.id.navbar_menu_following -> MainActivity.enqueueFragmentChange(activity, activity.followingMenuFragment, true, false, false, 12)
            R.id.navbar_menu_avatar -> MainActivity.enqueueFragmentChange(activity, activity.settingsMenuFragment, true, false, false, 12)
        }
    }
}
