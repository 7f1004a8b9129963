/*
 * Receives kill switch results and passes the info on through the RemoteConfig's
 * killSwitchSubject. On success, the status and info are first written to settings and then
 * emitted; on error, only the info carried by the error is emitted.
 */
package app.config

import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.android.yconfig.killswitch.KillSwitchError
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo
import com.yahoo.otterdroid.config.RemoteConfig

class KillSwitchListener(val config: RemoteConfig) : KillSwitch.Listener {
    override fun onError(killSwitchError: KillSwitchError) {
        config.killSwitchSubject.onNext(killSwitchError.mKillSwitchInfo)
    }

    override fun onReady(killSwitchInfo: KillSwitchInfo) {
        // Update sharedprefs
        val status = killSwitchInfo.status

        val message = "killSwitchListener onReady status:$status"
        val settings = config.settings
        settings.setKillSwitchStatus(status)
        settings.setKillSwitchInfo(killSwitchInfo)

        config.killSwitchSubject.onNext(killSwitchInfo)
    }
}
