/*
 * Adapts a forced remote config fetch into an RxJava Completable: subscribing registers a
 * ConfigListener on the config manager, then starts a forced refresh. The Completable completes
 * when the listener reports success and fails when either the listener or the force-fetch callback
 * reports an error; the force-fetch success and finished callbacks do nothing.
 */
package app.config

import app.config2.ConfigListener
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener
import com.yahoo.otterdroid.config.RemoteConfig
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

class ConfigFetchCompletable(val config: RemoteConfig) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        // lateinit lets the anonymous listener refer to itself, so it can unregister from inside
        // its own callbacks.
        lateinit var listener: ConfigListener
        listener = object : ConfigListener {
            override fun onError(error: ConfigManagerError) {
                config.configManager.unregisterListener(listener)
                emitter.onError(Throwable("ConfigManagerEventListener - ConfigManagerError: " + error))
            }
            // Updates are ignored; only success or an error ends the fetch.
            override fun onUpdate() {}

            override fun onSuccess() {
                config.configManager.unregisterListener(listener)
                emitter.onComplete()
            }
        }
        // The listener unregisters itself once the fetch has finished.
        config.configManager.registerListener(listener)
        config.configManager
                .forceRefresh(object : ConfigManagerForceFetchListener {
                    override fun onForceFetchSuccess() {}

                    override fun onForceFetchFinished() {}

                    override fun onForceFetchError(error: ConfigManagerError) {
                        config.configManager.unregisterListener(listener)
                        emitter.onError(Throwable("ConfigManagerForceFetchListener - ConfigManagerError: " + error))
                    }
                })
    }
}
