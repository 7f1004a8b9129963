/*
 * Logs each start-up remote config sync result with the app's package name and the kill switch
 * info, and does nothing more.
 */
package com.yahoo.otterdroid.util

import app.user.di.AppStartupHelper
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.config.RemoteConfig

/**
 * Takes each result of the start-up remote config sync: whether the config is ready, and with it
 * the kill switch state it brought.
 */
class RemoteConfigSubscriber(private val helper: AppStartupHelper, private val remoteConfig: RemoteConfig) : (Boolean) -> Unit {
    override fun invoke(ready: Boolean) {
        // killSwitchInfo is read as each result arrives, so the log shows its value at that
        // moment.
        Log.d("RemoteConfig", "sync for ${helper.application.packageName}: ready=$ready, kill switch: ${remoteConfig.killSwitchInfo}")
    }
}
