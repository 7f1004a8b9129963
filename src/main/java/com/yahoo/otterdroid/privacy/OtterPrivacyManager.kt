/*
 * Keeps the privacy library's consent state in step with the signed-in user. getPrivacyAccount
 * builds an account from the user manager, and refreshConsentRecord and handleUserChange use it by
 * default. The other methods clear data for a guid and react to ad-id changes. On construction,
 * the class waits for remote config to finish initializing and, if its flag allows, enqueues a
 * single periodic background refresh worker.
 */
package com.yahoo.otterdroid.privacy

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.quatador.mobile.privacy.IPrivacyAccount
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.quatador.mobile.privacy.TrapsCallback
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.injection.Injector
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OtterPrivacyManager @Inject constructor(
    val context: Context,
    val remoteConfig: RemoteConfig
) {

    /**
     * Runs once per instance, so building this singleton is what schedules the background refresh.
     */
    init {
        schedulePeriodicRefreshWork()
    }

    /**
     * The default account is evaluated on each call. The consent record is fetched only after the
     * trap fetch succeeds; a failure is silently dropped and nothing here retries it.
     */
    fun refreshConsentRecord(privacyAccount: IPrivacyAccount? = getPrivacyAccount()) {
        val privacyTrapsManager = PrivacyTrapsManager.with(context)
        privacyTrapsManager.fetchTrap(privacyAccount, null, object : TrapsCallback {
            override fun success(trapPayload: Uri?) {
                privacyTrapsManager.fetchConsentRecord(privacyAccount, false)
            }

            override fun failure(e: Exception?) {
            }
        })
    }

    fun clearPrivacyData(guid: String) {
        val privacyTrapsManager = PrivacyTrapsManager.with(context)
        privacyTrapsManager.clearPrivacyDataForGuid(guid)
    }

    /**
     * Returns null when no user is signed in. Otherwise the anonymous account reads the user id
     * from the user manager each time getGUID is called, so the id is current at that call.
     */
    fun getPrivacyAccount(): IPrivacyAccount? {
        val userManager = Injector.get().userManager()
        if (!userManager.hasAccount()) {
            return null
        }

        return object : IPrivacyAccount {
            override fun getGUID(): String {
                return userManager.getUserId()
            }

            /**
             * No authorization headers are supplied for the account.
             */
            override fun getAuthorizationHeaders(): MutableMap<String, String>? {
                return null
            }
        }
    }

    fun handleAdTrackingIdChange(context: Context) {
        // The ad id read and the consent check block (worker-thread calls): off the caller's main thread.
        Schedulers.io().scheduleDirect {
            val privacyTrapsManager = PrivacyTrapsManager.with(context)
            // The consent update runs only when the library reports that the ad id changed.
            if (privacyTrapsManager.isGpAdsIdChanged()) {
                privacyTrapsManager.onGpAdsIdChanged(Injector.get().privacyManager().getPrivacyAccount())
            }
        }
    }

    fun handleUserChange() {
        val privacyTrapsManager = PrivacyTrapsManager.with(context)
        privacyTrapsManager.setCurrentAccount(getPrivacyAccount())
    }

    /**
     * filter passes only true values, and first(true) takes the first one; if the stream completes
     * without one, it still emits true, so the flag is then checked anyway. Errors in
     * initialization go to onError and nothing is scheduled.
     */
    @SuppressLint("CheckResult")
    private fun schedulePeriodicRefreshWork() {

        // Wait until the remote config setup has completed before deciding whether to schedule
        remoteConfig.initialization
            .filter { it }
            .first(true)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = {

                    if (remoteConfig.shouldEnablePrivacyConsentBackgroundRefresh()) {
                        // With a 12-hour period and a 1-hour flex, each run may occur in the last
                        // hour of every 12-hour window.
                        val request = PeriodicWorkRequest
                            .Builder(
                                PrivacyConsentRefreshWorker::class.java,
                                BACKGROUND_REFRESH_INTERVAL_HOUR, TimeUnit.HOURS,
                                BACKGROUND_REFRESH_FLEX_INTERVAL_HOUR, TimeUnit.HOURS
                            )
                            .addTag("PrivacyConsentRefreshWorker")
                            .build()

                        // KEEP with a fixed unique name keeps a single scheduled refresh; a new
                        // scheduling leaves an already scheduled one in place.
                        WorkManager.getInstance().enqueueUniquePeriodicWork(
                            "PrivacyConsentRefreshWorker",
                            ExistingPeriodicWorkPolicy.KEEP,
                            request
                        )
                    }
                },
                onError = {
                    PririTraManager.logHandledException(Throwable("Failed to schedule a privacy consent refresh job due to failure in YConfig init.", it))
                }
            )
    }

    companion object {
        private const val TAG = "OtterPrivacyManager"
        private const val BACKGROUND_REFRESH_INTERVAL_HOUR: Long = 12
        private const val BACKGROUND_REFRESH_FLEX_INTERVAL_HOUR: Long = 1
    }
}
