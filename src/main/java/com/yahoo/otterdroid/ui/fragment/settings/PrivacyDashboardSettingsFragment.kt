/*
 * Provides the privacy-dashboard settings screen's specific parts to BasePrivacyDashboardFragment.
 * These are its tag, title and instruction text, how a dashboard link is requested, and which
 * screen-view event is logged. newInstance puts the label and tag into the arguments Bundle.
 */
package com.yahoo.otterdroid.ui.fragment.settings

import android.os.Bundle
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfigConstants
import app.analytics.EventTracker

class PrivacyDashboardSettingsFragment : BasePrivacyDashboardFragment() {
    override fun getTagString(): String = TAG

    override fun getTitleStringRes(): Int = R.string.settings_privacy_dashboard_title

    /**
     * The instruction text is read from remote config under KEY_PRIVACY_DASHBOARD_INSTRUCTION,
     * with the bundled description string passed as the default.
     */
    override fun getInstructionString(): String =
        remoteConfig.config.getString(RemoteConfigConstants.KEY_PRIVACY_DASHBOARD_INSTRUCTION,
            getString(R.string.settings_privacy_dashboard_description))

    override fun requestDashboardLink(request: PrivacySession.Request) {
        PrivacyManager.prepareDashboard(request)
    }

    override fun logScreenViewEvent() {
        // This event has the same shape as the support screen's event; only p_sec differs, which
        // tells the two settings sections apart.
        EventTracker.createEvent("settings",
                Config.EventType.SCREEN_VIEW,
                Config.EventTrigger.SCREEN_VIEW
            ).addParam("pt", "utility")
            .addParam("p_sec", "settings_privacy")
            .send()
    }

    companion object {
        private const val TAG = "PrivacyDashboardSettingsFragment"

        /**
         * Uses the same argument keys, arg_display_name and arg_tag, as the other settings
         * fragments' newInstance methods.
         */
        fun newInstance(displayLabel: String, tag: String): PrivacyDashboardSettingsFragment =
            PrivacyDashboardSettingsFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_display_name", displayLabel)
                    putString("arg_tag", tag)
                }
            }
    }
}
