/*
 * Settings screen that shows feedback text, a feedback URL and a QR code of that URL. Which URL
 * resource is used depends on whether the hardware profile reports Fire TV. The same string is
 * shown as text and passed to generateAndDisplayQrCode, whose disposable goes into disposables,
 * and disposables is passed to e() when the view is destroyed. A settings_feedback screen view is
 * logged whenever the fragment is shown again.
 */
package app.ui.settings.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.analytics.EventTracker.EventBuilder
import app.di.component.AppComponent
import app.ui.ids.ViewIds
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment
import m.b.c0.a

class FeedbackSettingsFragment : BaseSettingsDetailFragment() {

  val disposables = a()
  /**
   * Resolved while the fragment is being constructed: if the application component is still null,
   * construction fails with ComponentNotInitializedException.
   */
  val hardwareProfileManager =
    ((OtterDroidApplication.applicationComponent
      ?: throw OtterDroidApplication.ComponentNotInitializedException(
        "Component accessed before it was initialized.")) as AppComponent).hardwareProfileManager

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    rootView = inflater.inflate(R.layout.fragment_base_settings_detail, container, false)
    return rootView
  }

  override fun onDestroyView() {
    super.onDestroyView()
    disposables.e()
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) {
      val eventBuilder =
        EventBuilder(
          "settings",
          EventType.SCREEN_VIEW,
          EventTrigger.SCREEN_VIEW)
      eventBuilder
        .addParam("pt", "utility")
      eventBuilder
        .addParam("p_sec", "settings_feedback")
      eventBuilder.send()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The safe call tolerates a layout without settings_label; the description and url lookups
    // below have no such guard.
    rootView.findViewById<AppCompatTextView>(ViewIds.settings_label)?.text = displayName
    rootView.findViewById<AppCompatTextView>(ViewIds.settings_description).text =
      getString(R.string.settings_feedback_description)
    // A Fire TV profile selects settings_feedback_url_firetv, and any other profile gets the
    // Android TV URL.
    val url = getString(if (hardwareProfileManager.observeProfile().a().isFireTv) {
      R.string.settings_feedback_url_firetv
    } else {
      R.string.settings_feedback_url_androidtv
    })
    rootView.findViewById<AppCompatTextView>(ViewIds.settings_url).text =
      url
    val qrCodeImageView =
      rootView.findViewById<AppCompatImageView>(ViewIds.settings_link_qr_code)
    disposables.b(generateAndDisplayQrCode(url, qrCodeImageView))
  }
}
