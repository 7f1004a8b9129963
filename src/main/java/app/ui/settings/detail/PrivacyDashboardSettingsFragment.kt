/*
 * Privacy dashboard variant of the base screen. It fills the base's hooks with its own title, the
 * privacy_dashboard_instruction remote-config key, the settings_privacy analytics section and an
 * r_2 task built from the request.
 */
package app.ui.settings.detail

import android.content.Context
import app.analytics.EventTracker.EventBuilder
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.yahoo.otterdroid.R
import app.privacy2.r_2
import app.privacy2.t_2
import app.privacy2.x
import app.privacy2.z

class PrivacyDashboardSettingsFragment : BasePrivacyDashboardFragment() {
  override fun getLinkText(context: Context): String =
    t_2.g(context)

  override fun getDashboardInstruction(): String =
    remoteConfig.config.k(
        "privacy_dashboard_instruction", remoteConfig.appContext.getString(
          R.string.settings_privacy_dashboard_description))

  override fun trackScreenView() {
    val eventBuilder =
      EventBuilder(
        "settings",
        EventType.SCREEN_VIEW,
        EventTrigger.SCREEN_VIEW)
    eventBuilder
      .addParam("pt", "utility")
    eventBuilder
      .addParam("p_sec", "settings_privacy")
    eventBuilder.send()
  }

  override fun getFragmentName(): String = "PrivacyDashboardSettingsFragment"

  /**
   * Hands the privacy dashboard [request] to the privacy SDK.
   */
  override fun requestPrivacySession(request: x) {
    // Built from t_2.f() and the request the base's subscriber assembled; the do-not-sell screen
    // differs here only by using s_2.
    val task = r_2(t_2.f(), request)
    z.a(task)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
