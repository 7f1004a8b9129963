/*
 * Settings screen that shows the app's version label, the current session id from authManager and
 * a button that replays the welcome video. onCreateView inflates the layout and onViewCreated
 * fills in its views. A screen-view event with pt utility and p_sec settings_about is sent each
 * time the fragment goes from hidden to shown.
 */
package app.ui.settings.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.emoji2.widget.EmojiTextView
import app.analytics.EventTracker.EventBuilder
import app.ui.ids.ViewIds
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.activity.WelcomeVideoActivity
import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment
import com.yahoo.otterdroid.util.OtterAuthManager

class AboutSettingsFragment : BaseSettingsDetailFragment() {
  /**
   * Must be assigned before onViewCreated runs, because that method reads sessionId from it;
   * reading it while unset throws UninitializedPropertyAccessException.
   */
  lateinit var authManager: OtterAuthManager

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    rootView = inflater.inflate(R.layout.fragment_about_settings, container, false)
    return rootView
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // onHiddenChanged fires only when the hidden state changes, not when the fragment is first
    // added, so this logs each return to the screen.
    if (!hidden) {
      val eventBuilder =
        EventBuilder(
          "settings",
          EventType.SCREEN_VIEW,
          EventTrigger.SCREEN_VIEW)
      eventBuilder
        .addParam("pt", "utility")
      eventBuilder
        .addParam("p_sec", "settings_about")
      eventBuilder.send()
    }
  }

  @SuppressLint("SetTextI18n")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<AppCompatTextView>(ViewIds.settings_about_version).text =
      "1.3.7 (635)"
    requireView().findViewById<EmojiTextView>(ViewIds.debug_text).text =
      "${getString(R.string.session_id_label)} : ${authManager.sessionId}"
    // Only evaluated when debug logging is enabled
    if (Log.sLogLevel <= 3) {
      val sessionId = authManager.sessionId
    }
    // Each click starts a new WelcomeVideoActivity on top of the current one.
    requireView().findViewById<Button>(ViewIds.replay_video_button).setOnClickListener {
      startActivity(Intent(requireContext(), WelcomeVideoActivity::class.java))
    }
  }
}
