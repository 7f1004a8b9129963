/*
 * A settings detail screen that shows the feedback URL for the current device type as text and as
 * a QR code. onViewCreated sets the label and description, reads the hardware profile to choose
 * the Fire TV or Android TV URL, and starts QR generation. The returned Disposable goes into a
 * CompositeDisposable that is cleared in onDestroyView. A screen-view event is sent each time the
 * fragment is shown again after being hidden.
 */
package com.yahoo.otterdroid.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.quatador.mobile.analytics.Config
import com.yahoo.otterdroid.R
import app.analytics.EventTracker
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.util.HardwareProfileManager

import io.reactivex.disposables.CompositeDisposable

class FeedbackSettingsFragment : BaseSettingsDetailFragment() {
  companion object {
    private const val TAG = "FeedbackSettingsFragment"

    fun newInstance(displayLabel: String, tag: String) =
        FeedbackSettingsFragment().apply {
          arguments = Bundle().apply {
            putString("arg_display_name", displayLabel)
            putString("arg_tag", tag)
          }
        }
  }

  private val disposables = CompositeDisposable()
  /**
   * Resolved once, when the fragment is constructed.
   */
  private val hardwareProfileManager: HardwareProfileManager = Injector.get().hardwareProfileManager()

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    this.rootView = inflater.inflate(
        R.layout.fragment_base_settings_detail, container, /* attachToRoot = */ false)

    return this.rootView
  }

  /**
   * 1. Fill in title and description
   * 2. Get corresponding url according to device type
   * 3. Generate QR code from url and display it
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The label is optional, but the description and URL views below are asserted non-null, so the
    // layout must contain them.
    rootView.findViewById<AppCompatTextView>(R.id.settings_label)?.let {
      it.text = displayName
    }

    rootView.findViewById<AppCompatTextView>(R.id.settings_description)!!.text = getString(R.string.settings_feedback_description)

    // blockingFirst makes the calling thread wait for the profile's first emission; fireTv true
    // picks the Fire TV URL, otherwise the Android TV URL.
    val urlResId = if (hardwareProfileManager.observeProfile().blockingFirst().fireTv)
      R.string.settings_feedback_url_firetv else R.string.settings_feedback_url_androidtv

    val settingUrl = getString(urlResId)
    rootView.findViewById<AppCompatTextView>(R.id.settings_url)!!.text = settingUrl

    val linkQrCodeImageView = rootView.findViewById<AppCompatImageView>(R.id.settings_link_qr_code)

    // Tracked so the QR work can be cancelled when the view is destroyed.
    disposables.add(generateAndDisplayQrCode(settingUrl, linkQrCodeImageView))
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if(!hidden) {
      EventTracker.createEvent("settings", Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
          .addParam("pt", "utility")
          .addParam("p_sec", "settings_feedback")
          .send()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // clear disposes the current work but leaves the container usable, so a recreated view can add
    // new work to it.
    disposables.clear()
  }
}
