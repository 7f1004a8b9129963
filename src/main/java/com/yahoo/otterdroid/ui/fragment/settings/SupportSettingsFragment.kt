/*
 * Shows the support settings pane: a description, a support URL, and a QR code for that URL.
 * onViewCreated picks the URL resource once, from the current hardware profile. The QR-code work
 * is added to a CompositeDisposable, which onDestroyView clears. A screen-view event is sent each
 * time the fragment is shown again after being hidden.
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
import io.reactivex.disposables.CompositeDisposable

class SupportSettingsFragment : BaseSettingsDetailFragment() {
    private val hardwareProfileManager = Injector.get().hardwareProfileManager()
    /**
     * Cleared rather than disposed in onDestroyView, so it can take new work when the view is
     * created again.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_base_settings_detail, container, false)
        return rootView
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        rootView.findViewById<AppCompatTextView>(R.id.settings_label)?.text = displayName
        val description = rootView.findViewById<AppCompatTextView>(R.id.settings_description)
        description.text = getString(R.string.settings_support_description)

        // blockingFirst waits on the calling thread for the profile's first value. A profile with
        // fireTv set gets the firetv URL; any other gets the androidtv URL.
        val urlResId =
            if (hardwareProfileManager.observeProfile().blockingFirst().fireTv) {
                R.string.settings_support_url_firetv
            } else {
                R.string.settings_support_url_androidtv
            }
        val link = getString(urlResId)
        rootView.findViewById<AppCompatTextView>(R.id.settings_url).text = link
        // The same link string fills both the visible URL text and the QR code, so the two always
        // match.
        disposables.add(generateAndDisplayQrCode(
            link,
            rootView.findViewById<AppCompatImageView>(R.id.settings_link_qr_code)))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onHiddenChanged runs only when the hidden state changes. So this logs each time the
        // fragment is shown again, not when it is first displayed.
        if (hidden.not()) {
            EventTracker.createEvent("settings",
                Config.EventType.SCREEN_VIEW,
                Config.EventTrigger.SCREEN_VIEW
            ).addParam("pt", "utility")
                .addParam("p_sec", "settings_support")
                .send()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancels any QR-code work still pending, once the view it would draw into has been
        // destroyed.
        disposables.clear()
    }

    companion object {
        private const val TAG = "SupportSettingsFragment"

        fun newInstance(displayLabel: String, tag: String)
        =
            SupportSettingsFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("arg_display_name", displayLabel)
                        putString("arg_tag", tag)
                    }
                }
    }
}
