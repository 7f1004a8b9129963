/*
 * A settings detail screen that shows a fixed version string and the current session id, and has a
 * button that starts the welcome video activity. The companion factory stores the display label
 * and tag as arguments. The view is inflated into rootView, then filled in onViewCreated with
 * values from the injected auth manager. A screen-view event is sent each time the fragment is
 * shown again after being hidden.
 */
package com.yahoo.otterdroid.ui.fragment.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatTextView

import com.quatador.mobile.analytics.Config
import com.yahoo.otterdroid.R
import app.analytics.EventTracker
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.ui.activity.WelcomeVideoActivity
import com.yahoo.otterdroid.util.OtterAuthManager

import javax.inject.Inject

class AboutSettingsFragment: BaseSettingsDetailFragment() {
  companion object {
    private const val TAG = "AboutSettingsFragment"

    /**
     * Uses the same argument keys as the other settings fragments' factories.
     */
    fun newInstance(displayLabel: String, tag: String) =
        AboutSettingsFragment().apply {
          arguments = Bundle().apply {
            putString("arg_display_name", displayLabel)
            putString("arg_tag", tag)
          }
        }
  }


  /**
   * Must be injected before onViewCreated reads sessionId; a lateinit read before that throws
   * UninitializedPropertyAccessException.
   */
  @Inject
  protected lateinit var authManager: OtterAuthManager

  @Inject
  protected lateinit var settings: Settings

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {

    // Also stored in rootView, not only returned.
    this.rootView = inflater.inflate(R.layout.fragment_about_settings, container, /* attachToRoot = */ false)

    return this.rootView
  }

  @SuppressLint("SetTextI18n")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Within onViewCreated the view is the one returned by onCreateView, so the non-null assertion
    // holds.
    this.view!!.findViewById<AppCompatTextView>(R.id.settings_about_version).let {
      val appVersionName = "1.3.0"
      val appVersionCode = 623
      // Renders as "1.3.0 (623)".
      it.text = "$appVersionName (${appVersionCode.toString()})"
    }

    this.view!!.findViewById<AppCompatTextView>(R.id.debug_text).let {
      it.text = "${getString(R.string.session_id_label)} : ${authManager.sessionId}"
    }

    this.view!!.findViewById<Button>(R.id.replay_video_button).let {
      it.setOnClickListener(object: View.OnClickListener{
        override fun onClick(view: View) {
          startActivity(Intent(requireContext(), WelcomeVideoActivity::class.java))
        }
      })
    }
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // Android calls onHiddenChanged only on hide or show transitions, not when the fragment is
    // first added, so the first display sends no event from here.
    if(!hidden) {
      EventTracker.createEvent("settings", Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
          .addParam("pt", "utility")
          .addParam("p_sec", "settings_about")
          .send()
    }
  }

}
