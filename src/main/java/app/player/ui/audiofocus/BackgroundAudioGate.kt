/*
 * canPlayInBackground is worked out on every read from the stored preference and a cached Wi-Fi
 * flag. attach refreshes the flag and registers, at most once, a connectivity receiver that keeps
 * refreshing it. unregisterReceiver undoes the registration, and the registered flag lets either
 * call repeat without effect. The player property is only held for callers.
 */
package app.player.ui.audiofocus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.behaviors.BackgroundAudioPreference

/**
 * Tells the auto-play rules whether the bound player may keep playing while its screen is in the
 * background, from the [BackgroundAudioPreference] and, for WIFI_ONLY, the current network.
 * Written from its callers (BaseAutoManagedPlayerViewBehavior, FragmentLifecycleRule).
 */
class BackgroundAudioGate(context: Context) {

    /**
     * The receiver is registered and unregistered on this same application context, which lets
     * unregisterReceiver find it.
     */
    private val appContext: Context = context.applicationContext
    /**
     * NEVER until updatePreferences is called, so canPlayInBackground starts as false.
     */
    private var preference = BackgroundAudioPreference.NEVER
    /**
     * Only as current as the last attach or broadcast; while no receiver is registered it keeps
     * its last value.
     */
    private var onWifi = false
    private var registered = false

    var player: VDMSPlayer? = null

    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onWifi = isWifiConnected()
        }
    }

    val canPlayInBackground: Boolean
        get() = when (preference) {
            BackgroundAudioPreference.NEVER -> false
            BackgroundAudioPreference.WIFI_ONLY -> onWifi
            BackgroundAudioPreference.ALWAYS -> true
        }

    /**
     * Starts following network changes, which the WIFI_ONLY preference depends on.
     */
    fun attach() {
        onWifi = isWifiConnected()
        if (!registered) {
            appContext.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            registered = true
        }
    }

    fun unregisterReceiver() {
        if (registered) {
            appContext.unregisterReceiver(connectivityReceiver)
            registered = false
        }
    }

    fun updatePreferences(backgroundAudioPreference: BackgroundAudioPreference) {
        preference = backgroundAudioPreference
    }

    @Suppress("DEPRECATION")
    private fun isWifiConnected(): Boolean {
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // No connectivity service or no active network counts as not on Wi-Fi, so under WIFI_ONLY
        // the answer is false.
        val info = connectivityManager?.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
