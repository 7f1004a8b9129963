/*
 * Click handler that signs the user out through the profile fragment's userManager, then logs a
 * signout_tap event with pt and a signedin flag.
 */
package app.ui.settings.detail

import android.view.View
import app.analytics.EventTracker
import com.yahoo.otterdroid.ui.fragment.settings.ProfileSettingsFragment

class SignOutClickListener(val fragment: ProfileSettingsFragment) : View.OnClickListener {
  override fun onClick(view: View?) {
    // A sign-in request of false makes MainActivity sign the user out.
    fragment.userManager.requestSignIn(false)
    val eventBuilder = EventTracker.createEvent("signout_tap")
    eventBuilder.addParam("pt", "utility")
    // Read after requestSignIn(false) has already been called.
    eventBuilder.addParam("signedin", fragment.userManager.hasAccount())
    eventBuilder.send()
  }
}
