/*
 * Gives the kill switch the config object held by the given RemoteConfig each time it asks.
 */
package app.config

import com.yahoo.android.yconfig.Config
import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.otterdroid.config.RemoteConfig

class KillSwitchConfigSource(val config: RemoteConfig) : KillSwitch.ConfigSource {
    override fun getConfig(): Config {
        return config.config
    }
}
