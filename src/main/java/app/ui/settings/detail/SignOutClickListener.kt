package app.ui.settings.detail

import android.view.View
import app.analytics.EventTracker
import com.yahoo.otterdroid.ui.fragment.settings.ProfileSettingsFragment

class SignOutClickListener(val fragment: ProfileSettingsFragment) : View.OnClickListener {
  override fun onClick(view: View?) {
    // Signs the user out first, so the signedin parameter below reflects the state after sign-out.
    fragment.userManager.i(false)
    val eventBuilder = EventTracker.createEvent("signout_tap")
    eventBuilder.addParam("pt", "utility")
    eventBuilder.addParam("signedin", fragment.userManager.f())
    eventBuilder.send()
  }
}
