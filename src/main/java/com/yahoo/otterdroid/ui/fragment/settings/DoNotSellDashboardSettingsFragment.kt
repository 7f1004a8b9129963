/*
 * Adapts the privacy dashboard base for the do-not-sell link. It supplies the instruction text,
 * title resource, tag and screen-view event, and passes the given request to PrivacyManager to
 * prepare the link.
 */
package com.yahoo.otterdroid.ui.fragment.settings

import android.os.Bundle

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfigConstants
import app.analytics.EventTracker

class DoNotSellDashboardSettingsFragment: BasePrivacyDashboardFragment() {
  companion object {
    private const val TAG = "DoNotSellDashboardSettingsFragment"

    fun newInstance(displayLabel: String, tag: String) =
        DoNotSellDashboardSettingsFragment().apply {
          arguments = Bundle().apply {
            putString("arg_display_name", displayLabel)
            putString("arg_tag", tag)
          }
        }
  }

  /**
   * The local description string is passed as the fallback for the remote config key.
   */
  override fun getInstructionString(): String =
      remoteConfig.config.getString(RemoteConfigConstants.KEY_DO_NOT_SELL_DASHBOARD_INSTRUCTION,
          getString(R.string.settings_privacy_dashboard_description))

  override fun requestDashboardLink(request: PrivacySession.Request) {
    PrivacyManager.prepareDoNotSellLink(request)
  }

  override fun logScreenViewEvent() {
    EventTracker.createEvent("settings", Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
        .addParam("pt", "utility")
        .addParam("p_sec", "settings_do_not_sell")
        .send()
  }

  override fun getTitleStringRes(): Int = R.string.settings_do_not_sell_dashboard_title

  /**
   * Returns the class TAG constant, not the tag passed to newInstance.
   */
  override fun getTagString(): String =
      TAG
}
