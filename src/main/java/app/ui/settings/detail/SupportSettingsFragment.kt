/*
 * Fills the shared settings detail layout with the support title, the description, a support URL
 * chosen by device profile and a QR code for that URL. The hardware profile manager comes from the
 * app component at construction. onViewCreated reads the current profile and passes the result of
 * generateAndDisplayQrCode to disposables, which onDestroyView calls again. Each time the fragment
 * becomes visible, it sends a screen-view analytics event for the settings support page.
 */
package app.ui.settings.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.quatador.mobile.analytics.Config
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment
import com.yahoo.otterdroid.util.HardwareProfileManager
import app.analytics.EventTracker.EventBuilder
import app.di.component.AppComponent
import io.reactivex.disposables.CompositeDisposable

/**
 * This fragment is used when a user clicks on Support item in the settings menu. It displays a description,
 * the support URL for the current device type and a QR code for that URL.
 */
class SupportSettingsFragment : BaseSettingsDetailFragment() {

    val disposables = CompositeDisposable()

    val hardwareProfile: HardwareProfileManager

    init {
        // Throws if the app component is not yet set, so this fragment must be created after that
        // initialization.
        var component: AppComponent = OtterDroidApplication.appComponent
            ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized.")

        hardwareProfile = component.getHardwareProfileManager()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_base_settings_detail, container, false)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        disposables.e()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Only the change to shown sends the event; hiding the fragment sends nothing.
        if (!hidden) {
            val eventBuilder = EventBuilder("settings",
                Config.EventType.SCREEN_VIEW,
                Config.EventTrigger.SCREEN_VIEW)

            eventBuilder.addParam("pt", "utility")
            eventBuilder.addParam("p_sec", "settings_support")

            eventBuilder.send()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView.findViewById<TextView>(R.id.settings_label)?.text = displayName

        rootView.findViewById<TextView>(R.id.settings_description)
            .setText(getString(R.string.settings_support_description))

        // The profile observable must already hold a value, because the !! throws on null. The
        // fireTv flag picks which support URL string is used.
        val url = hardwareProfile.observeProfile().value!!.let { profile ->
            getString(if (profile.fireTv) R.string.settings_support_url_firetv else R.string.settings_support_url_androidtv)
        }

        rootView.findViewById<TextView>(R.id.settings_url).text = url

        val qrCode = rootView.findViewById<AppCompatImageView>(R.id.settings_link_qr_code)

        // The same url shown in the text view is encoded into the QR code, so the two always
        // match.
        disposables.b(generateAndDisplayQrCode(url, qrCode))
    }
}
