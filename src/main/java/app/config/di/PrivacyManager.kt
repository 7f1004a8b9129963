package app.config.di

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.util.UserManager
import com.quatador.mobile.privacy.IPrivacyAccount
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.LegalLinksResponse
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.quatador.mobile.privacy.TrapsCallback
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Waits for the first true value from setupSubject, then runs refreshIfStale once on the io
 * scheduler; errors on the stream are dropped.
 */
class PrivacyManager(val context: Context, val remoteConfig: RemoteConfig) {

    init {
        remoteConfig.initialization
                .filter(BooleanFilter)
                .first(true)
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = {},
                        onSuccess = { refreshIfStale(this) }
                )
    }

    // null when there is no signed-in account
    fun createSession(): IPrivacyAccount? =
            (OtterDroidApplication.component
                    ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized."))
                    .userManager()
                    .let {
                        // Without an account the session is null, and the consent calls are made
                        // with a null user.
                        if (!it.hasAccount()) {
                            null
                        } else {
                            UserSessionInfo(it)
                        }
                    }

    data class LegalUrls(val tos: String, val privacy: String)

    class PrivacyActionCallback(val manager: IPrivacyTrapsManager, val sessionInfo: IPrivacyAccount?) : TrapsCallback {

        override fun success(uri: Uri?) {
            // The uri is not used; every success, including the direct call with null, fetches
            // the consent record without forcing it (only when the cached one needs a refresh).
            manager.fetchConsentRecord(sessionInfo, false)
        }

        override fun failure(e: Exception?) {
            // errors are ignored
        }
    }

    /**
     * [IPrivacyAccount] backed by the account of a [UserManager].
     */
    class UserSessionInfo(private val manager : UserManager) : IPrivacyAccount {
        override fun getGUID() : String? {
            return manager.getUserId()
        }

        override fun getAuthorizationHeaders() : Map<String, String>? {
            return null
        }
    }

    /**
     * Completes the [SingleEmitter] with the legal urls, or fails it with the exception message.
     */
    class LegalUrlsCallback (private val emitter: SingleEmitter<LegalUrls>) {

        fun onError(exception: Exception) {
            exception.message
            // The message is appended after a space, so a null message gives text ending in
            // "null".
            emitter.onError(Throwable("PrivacyManager.prepareLegalLinks() failed ${exception.message}"))
        }

        fun onSuccess(response: LegalLinksResponse?) {
            // Both links are turned into strings with toString, so a missing link (or a response
            // without links) becomes the text "null".
            emitter.onSuccess(LegalUrls(response?.utosLink.toString(), response?.privacyLink.toString()))
        }
    }

    class LegalUrlsEmitter (private val privacyManager: PrivacyManager) : SingleOnSubscribe<LegalUrls> {
        /**
         * Each subscription builds a new request and starts its own fetch; nothing is cached
         * between subscribers.
         */
        override fun subscribe(it: SingleEmitter<LegalUrls>) {
            val callback = LegalUrlsCallback(it)
            // Blocking fetch of the privacy SDK's legal links; the caller subscribes on the io
            // scheduler.
            try {
                callback.onSuccess(com.quatador.mobile.privacy.PrivacyManager.fetchLegalLinks(
                        privacyManager.context, privacyManager.createSession()))
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    companion object {
        /**
         * When no cookie refresh is needed, the consent record is fetched right away through the
         * callback; otherwise the traps manager runs the consent check, which stores the GUC cookie
         * and trap and then completes the callback.
         */
        fun refreshIfStale(privacyManager: PrivacyManager, sessionInfo: IPrivacyAccount? = privacyManager.createSession()) {
            val manager = PrivacyTrapsManager.with(privacyManager.context)
            val callback = PrivacyActionCallback(manager, sessionInfo)
            if (shouldRefreshCookie(privacyManager.context, sessionInfo).not()) {
                callback.success(null)
            } else {
                manager.fetchTrap(sessionInfo, null, callback)
            }
        }

        // the cookie needs a refresh when it is missing or its recheck time has passed
        private fun shouldRefreshCookie(context: Context, sessionInfo: IPrivacyAccount?): Boolean {
            // the privacy SDK keys its cache by the account's guid, or "device" without one
            val prefix = sessionInfo?.guid?.takeUnless { it.isEmpty() } ?: "device"
            val prefs = context.getSharedPreferences(PRIVACY_SHARED_PREF_NAME, Context.MODE_PRIVATE)
            if (TextUtils.isEmpty(prefs.getString(prefix + "_guc_cookie", null))) {
                return true
            }
            val key = prefix + "_guccookie_recheck_timestamp"
            // A missing timestamp reads as 0, which is never later than the current time, so the
            // cookie counts as stale.
            return prefs.getLong(key, 0L) <= System.currentTimeMillis()
        }
    }
}
