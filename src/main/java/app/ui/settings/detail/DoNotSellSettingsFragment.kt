/*
 * Do-not-sell variant of the privacy dashboard screen. It fills the base's hooks with its own
 * title, the do_not_sell_dashboard_instruction remote-config key, the settings_do_not_sell
 * analytics section and an s_2 task built from the request.
 */
package app.ui.settings.detail

import android.content.Context
import app.analytics.EventTracker.EventBuilder
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.yahoo.otterdroid.R
import app.privacy2.s_2
import app.privacy2.t_2
import app.privacy2.x
import app.privacy2.z

class DoNotSellSettingsFragment : BasePrivacyDashboardFragment() {
  override fun getLinkText(context: Context): String =
    t_2.e(context)

  /**
   * The second argument is the local settings_privacy_dashboard_description string, the same one
   * the privacy dashboard screen passes.
   */
  override fun getDashboardInstruction(): String =
    remoteConfig.config.k(
        "do_not_sell_dashboard_instruction", remoteConfig.appContext.getString(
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
      .addParam("p_sec", "settings_do_not_sell")
    eventBuilder.send()
  }

  override fun getFragmentName(): String = "DoNotSellDashboardSettingsFragment"

  /**
   * Hands the do-not-sell [request] to the privacy SDK.
   */
  override fun requestPrivacySession(request: x) {
    val task = s_2(t_2.f(),
      request)
    z.a(task)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
