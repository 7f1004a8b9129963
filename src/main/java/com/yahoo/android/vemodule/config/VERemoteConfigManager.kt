/*
 * Fetches the remote configuration for the current site and publishes the result to registered
 * listeners. init requires the site to be set, runs the request on the IO scheduler and handles
 * the response on the main thread. On success it replaces config, starts a new session id, marks
 * the manager ready and only then calls onConfig. On failure it calls onConfigError with the HTTP
 * status code, or with -2 when the request threw. Until a fetch succeeds, config holds defaults
 * built from the site.
 */
package com.yahoo.android.vemodule.config

import android.annotation.SuppressLint
import android.net.Uri
import com.yahoo.android.vemodule.VEEventDispatcher
import com.yahoo.android.vemodule.VELogManager
import com.yahoo.android.vemodule.VERemoteConfigListener
import com.yahoo.android.vemodule.models.local.VERemoteConfigEntity
import com.yahoo.android.vemodule.models.remote.VERemoteConfigData
import com.yahoo.android.vemodule.networking.VEError
import com.yahoo.android.vemodule.networking.VEErrorCode
import com.yahoo.android.vemodule.networking.VERemoteConfigApiService
import com.yahoo.android.vemodule.networking.VERequestUrlType
import com.yahoo.android.vemodule.utils.VEUtils
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response

@Singleton
class VERemoteConfigManager @Inject constructor(
    private val service: VERemoteConfigApiService
) : VEEventDispatcher<VERemoteConfigListener>() {

    companion object {
        private const val TAG = "VERemoteConfigManager"
        private const val DEFAULT_PARAM_OS = "android"
    }

    /**
     * Becomes true after a successful response or a thrown error, but not after an unsuccessful
     * HTTP response.
     */
    private var remoteDataFetchCompleted: Boolean = false

    /**
     * Default config used before any fetch completes; if no site is set, the site id is an empty
     * string.
     */
    var config: VERemoteConfigEntity = VERemoteConfigEntity(
            siteId = VEUtils.getSite() ?: "",
            logUri = Uri.parse("https://stats.example/log/"),
            scheduleUri = Uri.parse("https://schedule.example/v2/video-exp/schedule/"))

    /**
     * Empty until the first successful fetch.
     */
    var sessionId = ""

    fun isReady() = remoteDataFetchCompleted

    @SuppressLint("CheckResult")
    fun init() {
        val site = VEUtils.getSite()
        // Fails fast before any request is made if the site has not been set.
        site ?: throw IllegalStateException(
            "Video SDK must be initialized with 'site' param before VEModule.")

        // After a thrown error the request is resubscribed up to twice, so it is attempted at most
        // three times before onError runs.
        service
            .getVEModuleConfig(site, DEFAULT_PARAM_OS)

            .subscribeOn(Schedulers.io())
            .retry(2)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error: Throwable ->
                    remoteDataFetchCompleted = true
                    PririTraManager.logHandledException(Throwable("Error in VEModule getting VEModuleConfig.", error))
                    VELogManager.getInstance().logRemoteConfigFetch(-2, error.toString())
                    notifyError(VEErrorCode.RESPONSE_ERROR, -2, error)
                },
                onSuccess = { response: Response<VERemoteConfigData> ->
                    if (!response.isSuccessful) {
                        PririTraManager.logHandledException(Throwable(response.code().toString() + ": " + response.message()))
                        VELogManager.getInstance().logRemoteConfigFetch(response.code(), response.message())
                        notifyError(VEErrorCode.HTTP_ERROR, response.code(), null)
                        // On an HTTP error the config falls back to an entity built from the site
                        // alone, and the ready flag is left unchanged.
                        config = VERemoteConfigEntity(site)
                    } else {
                        config = with(response.body()!!) {
                            // The response body is mapped to the entity for this site.
                            VERemoteConfigEntity.fromRemoteConfigData(site,this)
                        }
                        // Each successful fetch generates a new random session id.
                        sessionId = UUID.randomUUID().toString()
                        remoteDataFetchCompleted = true

                        VELogManager.getInstance().logRemoteConfigFetch(response.code(), null)

                        // Listeners run after config, sessionId and the ready flag are updated, so
                        // a listener reading them sees the new values.
                        notifySuccess(config)
                    }
                }
            )
    }

    private fun notifySuccess(config: VERemoteConfigEntity) {
        // Iterates the listener collection inherited from VEEventDispatcher.
        for (listener in mListeners) {
            listener.onConfig(config)
        }
    }

    private fun notifyError(errorCode: VEErrorCode, statusCode: Int, throwable: Throwable?) {
        // Every error from this manager is tagged with the REMOTE_CONFIG request type.
        val error = VEError(errorCode, VERequestUrlType.REMOTE_CONFIG, statusCode, throwable)
        for (listener in mListeners) {
            listener.onConfigError(error)
        }
    }
}
