package app.config.di

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.util.UserManager
import app.privacy2.ConsentCallback
import app.privacy2.ConsentCheckTask
import app.privacy2.ConsentFetchTask
import app.privacy2.ConsentManager
import app.privacy2.ConsentPrefs
import app.privacy2.ConsentSource
import app.privacy2.ConsentUser
import app.privacy2.PrivacyCallback
import app.privacy2.PrivacyRequest
import app.privacy2.PrivacyResult
import app.privacy2.PrivacyThreadPool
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
        remoteConfig.setupSubject
                .filter(BooleanFilter)
                .first(true)
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = {},
                        onSuccess = { refreshIfStale(this) }
                )
    }

    // null when there is no signed-in account
    fun createSession(): ConsentUser? =
            (OtterDroidApplication.component
                    ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized."))
                    .userManager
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

    class PrivacyActionCallback(val manager: ConsentSource, val sessionInfo: ConsentUser?) : ConsentCallback {

        override fun onSuccess(uri: Uri?) {
            // The uri is not used; every success, including the direct call with null, marks
            // consent with false.
            manager.setConsent(sessionInfo, false)
        }

        override fun onError(e: Exception) {
            // errors are ignored
        }
    }

    /**
     * [ConsentUser] backed by the account of a [UserManager].
     */
    class UserSessionInfo(private val manager : UserManager) : ConsentUser {
        override fun getUserId() : String? {
            return manager.getUserId()
        }

        override fun getParams() : Map<String, String>? {
            return null
        }
    }

    /**
     * Completes the [SingleEmitter] with the legal urls, or fails it with the exception message.
     */
    class LegalUrlsCallback (private val emitter: SingleEmitter<LegalUrls>) : PrivacyCallback {

        override fun onError(exception: Exception) {
            exception.message
            // The message is appended after a space, so a null message gives text ending in
            // "null".
            emitter.onError(Throwable("PrivacyManager.prepareLegalLinks() failed ${exception.message}"))
        }

        override fun onSuccess(response: PrivacyResult) {
            "tos: ${response.tosUri} privacy: ${response.privacyUri}"
            // Both uris are turned into strings with toString, so a null uri becomes the text
            // "null".
            emitter.onSuccess(LegalUrls(response.tosUri.toString(), response.privacyUri.toString()))
        }
    }

    class LegalUrlsEmitter (private val privacyManager: PrivacyManager) : SingleOnSubscribe<LegalUrls> {
        /**
         * Each subscription builds a new request and starts its own fetch; nothing is cached
         * between subscribers.
         */
        override fun subscribe(it: SingleEmitter<LegalUrls>) {
            val callback = LegalUrlsCallback(it)
            val privacyRequest = PrivacyRequest.builder(privacyManager.context)
                    .setCallback(callback).create()
            PrivacyThreadPool.execute(ConsentFetchTask(privacyRequest))
        }
    }

    companion object {
        /**
         * When no cookie refresh is needed, consent is set right away through the callback;
         * otherwise a ConsentCheckTask runs on PrivacyThreadPool and completes through
         * TrapUriCallback.
         */
        fun refreshIfStale(privacyManager: PrivacyManager, sessionInfo: ConsentUser? = privacyManager.createSession()) {
            val manager = ConsentManager.getInstance(privacyManager.context)
            val callback = PrivacyActionCallback(manager, sessionInfo)
            if (shouldRefreshCookie(manager.context, sessionInfo).not()) {
                callback.onSuccess(null)
            } else {
                val checkCompletionCallback = ConsentManager.ConsentResultCallback.TrapUriCallback(manager, sessionInfo, callback)
                PrivacyThreadPool.execute(ConsentCheckTask(manager, sessionInfo, null, checkCompletionCallback))
            }
        }

        // the cookie needs a refresh when it is missing or its recheck time has passed
        private fun shouldRefreshCookie(context: Context, sessionInfo: ConsentUser?): Boolean {
            if (TextUtils.isEmpty(ConsentPrefs.getCookie(context, sessionInfo))) {
                return true
            }
            val key = ConsentPrefs.prefixedKey(ConsentPrefs.userPrefix(sessionInfo), "guccookie_recheck_timestamp")
            // A missing timestamp reads as 0, which is never later than the current time, so the
            // cookie counts as stale.
            return context.getSharedPreferences(PRIVACY_SHARED_PREF_NAME, Context.MODE_PRIVATE)
                    .getLong(key, 0L) <= System.currentTimeMillis()
        }
    }
}
