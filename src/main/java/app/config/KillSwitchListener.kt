package app.config

import app.killswitch.KillSwitchInfoHolder
import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo
import com.yahoo.otterdroid.config.RemoteConfig

class KillSwitchListener(val config: RemoteConfig) : KillSwitch.b {
    override fun a(killSwitchError: KillSwitchInfoHolder) {
        // Errors are passed on as their held info on the same subject that successful updates use.
        config.killSwitchSubject.onNext(killSwitchError.info)
    }

    override fun b(killSwitchInfo: KillSwitchInfo) {
        // Update sharedprefs
        val status = killSwitchInfo.a

        val message = "killSwitchListener onReady status:$status"
        val settings = config.settings
        // The status is written with commit, synchronously, so killSwitchStatus reads the new
        // value as soon as this returns.
        settings.otterPrefs
                .edit()
                .putInt(AppSettings.SP_KEY_KILLSWITCH_STATUS, status.ordinal)
                .commit()
        settings.otterPrefs
                .edit()
                .putString(AppSettings.SP_KEY_KILLSWITCH_INFO, settings.gson.i(killSwitchInfo))
                .apply()

        // Subscribers are notified only after both prefs edits have been issued.
        config.killSwitchSubject.onNext(killSwitchInfo)
    }
}
