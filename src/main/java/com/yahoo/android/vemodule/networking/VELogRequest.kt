/*
 * Sends a log map as a JSON POST to the path of the remote config's log URI. The logger API and
 * the config both come from the injector, and the pending call is kept so it can be cancelled.
 */
package com.yahoo.android.vemodule.networking

import com.yahoo.android.vemodule.injection.Injector
import com.yahoo.android.vemodule.models.local.VERemoteConfigEntity
import retrofit2.Call

class VELogRequest(listener: VERequestCallback<*>?) : VERequest(listener) {

    private val api: VELoggerApi? = Injector.get().getVELoggerApi()
    private val config: VERemoteConfigEntity
    private var request: Call<Void>? = null

    init {
        // Config is read once here, so later config changes do not reach this instance.
        config = Injector.get().getVERemoteConfigManager().config
    }

    fun log(logObj: HashMap<String, Any?>?) {
        // Throws if the API or logUri is null.
        this.request = api!!.sendLogs(config.logUri!!.path, logObj)
        request?.enqueue(VERequestCallback())
    }

    override fun cancel() {
        request?.cancel()
    }
}
