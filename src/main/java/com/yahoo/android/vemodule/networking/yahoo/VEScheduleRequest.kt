/*
 * Builds and sends the schedule request. getSchedule wraps the Retrofit call in a Runnable and
 * hands it to the callback, and the callback's execute decides when the call goes out. The Call is
 * kept in request so cancel can stop it. The URL is read from remote config each time it is used.
 * The query parameters come from getParams, which combines constructor values, device and app
 * details, the session id, the cached location and a pre-event flag.
 */
package com.yahoo.android.vemodule.networking.yahoo

import android.content.Context
import com.yahoo.android.vemodule.VELocationManager
import com.yahoo.android.vemodule.injection.Injector
import com.yahoo.android.vemodule.models.network.VEScheduleResponse
import com.yahoo.android.vemodule.networking.VERequest
import com.yahoo.android.vemodule.utils.VEUtils
import retrofit2.Call

/**
 * The constructor is protected, so only subclasses can create instances.
 */
open class VEScheduleRequest protected constructor(private val userAgent: String = "", val cookies: String = "", private val channelId: String?, private val localFollowedTopics: String?, private val gameId: String?, callbackListener: VEYahooApiCallback?): VERequest(callbackListener) {

    companion object {
        private const val TAG = "VEYahooRequest"
    }

    private var request: Call<VEScheduleResponse>? = null
    private val responseApi: VEScheduleApi = Injector.get().getVEYahooApi()
    /**
     * Read once at construction; a null site or device type is sent as the literal text "null".
     */
    private val site: String = VEUtils.getSite() ?: "null"
    private val devType: String = VEUtils.getDevType() ?: "null"

    private fun getScheduleUrl() : String {
        var configUri = Injector.get().getVERemoteConfigManager().config.scheduleUri
        return configUri.toString()
    }

    fun getSchedule(context: Context) {
        // listener must be a VEYahooApiCallback, or this cast throws ClassCastException.
        val apiCallback = listener as VEYahooApiCallback
        val runnable = Runnable {
            // The URL is read again when the runnable runs, so it reflects the config at send time
            // rather than at the check below.
            val url = getScheduleUrl()
            request = responseApi.getSchedule(userAgent, cookies, url, getParams(context))
            request?.enqueue(apiCallback)
        }

        // If the configured URL is empty, the runnable is never handed to the callback and no
        // request is made.
        if (getScheduleUrl().isNotEmpty()) {
            apiCallback.runnable = runnable
            apiCallback.execute()
        }
    }

    private fun getParams(context: Context): HashMap<String, String> {

        val options = HashMap<String, String>()

        // Compute request params
        options.put("cid", channelId ?: "null")
        options.put("dev_type", devType)
        options.put("app_id", VEUtils.getAppId(context))
        options.put("app_version", VEUtils.getAppVersion(context).toString())
        options.put("connection_type", VEUtils.getConnectionType(context))
        options.put("lang", VEUtils.getLocaleString(context))
        options.put("site", site)
        options.put("session_id", Injector.get().getVERemoteConfigManager().sessionId)

        // game_id is added only when gameId is non-null, whereas cid is always sent, as "null"
        // when absent.
        gameId?.let {
            options.put("game_id", it)
        }

        // Uses the last cached location; when there is none, both coordinates are left out.
        VELocationManager.instance.cachedLocation?.let {
            options.put("latitude", it.latitude.toString())
            options.put("longitude", it.longitude.toString())
        }

        if (Injector.get().preEventValidationManager.enabled) {
            options.put("pre_test", "true")
        }

        // entities is sent only when the topics string is non-null and non-empty.
        if (!localFollowedTopics.isNullOrEmpty()) {
            options.put("entities", localFollowedTopics)
        }

        return options
    }

    /**
     * Has no effect until the runnable has created the call.
     */
    override fun cancel() {
        request?.cancel()
    }
}
