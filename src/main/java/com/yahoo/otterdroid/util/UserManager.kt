package com.yahoo.otterdroid.util

import android.content.Context
import app.config.cookie.BCookieConfigLoader
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.privacy.OtterPrivacyManager
import app.account.AuthSession
import app.account.DeviceAuthManager
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import app.user.di.AccountLogout
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.HttpCookie

/**
 * Handles user session related information in one place.
 * Mainly used to expose user ID and Auth manager.
 *
 */
class UserManager(context: Context, val privacyManager: OtterPrivacyManager, private val remoteConfig: RemoteConfig, val settings: Settings) {
    private val prefs = context.getSharedPreferences("account_prefs", Context.MODE_PRIVATE)
    val currentUserSubject = BehaviorSubject.create<String>()
    private val signInRequestSubject = PublishSubject.create<Boolean>()

    lateinit var authManager: DeviceAuthManager

    /**
     * Init the user manager
     */
    init {
        BCookieConfigLoader.getInstance().register(context.applicationContext)
        authManager = DeviceAuthManager.getInstance(context.applicationContext)

        // Seeds the subject so late subscribers get the stored user id right away, "GUEST" when
        // none was ever saved.
        currentUserSubject.onNext(getUserId())
    }

    /**
     * Checks if a user is signed in.
     */
    fun isSignedIn() : Boolean {
        // True whenever any session exists or the local-account fallback is on; allowsLocalAccount
        // is only true without a real account, so the two never overlap.
        return hasAccount() || allowsLocalAccount()
    }

    /**
     * Returns a cookieHeader from account.
     */
    val cookieHeader: String?
        get() = getAccount()?.let { OtterCookieManager.formatCookiesString(it.cookies) }

    /**
     * get a Session object
     */
    fun getAccount(): AuthSession? {
        // The session is looked up by stored user id on every call, so a switchAccount is seen at
        // once without cached state.
        return if (hasAccount()) authManager.findSession(getUserId()) else null
    }

    /**
     * Returns the current userID.
     * Returns "GUEST" in case of anonymous user.
     */
    fun getUserId(): String {
        // Both the missing key and a stored null fall back to "GUEST", so callers never get null.
        return prefs.getString("user_id", "GUEST") ?: "GUEST"
    }

    /**
     * Emits the sign-in requests made through [requestSignIn].
     */
    fun signInRequests() : Observable<Boolean>{
        return signInRequestSubject.hide()
    }

    /**
     * Checks if there is a valid account.
     */
    fun hasAccount() : Boolean {
        // A stored id with no matching session counts as no account, e.g. after the session was
        // dropped from the auth manager.
        return getUserId() != "GUEST" && authManager.findSession(getUserId()) != null
    }

    /**
     * Checks if a local account can be used in case account is missing
     */
    fun allowsLocalAccount() : Boolean {
        // Either the remote flag or the local setting turns the fallback on; both default to false
        // when unset.
        return !hasAccount() && (remoteConfig.config.getBoolean("allow_local_account", false) ||
                                settings.forceAllowLocalAccount)
    }

    /**
     * Get cookies from auth library
     */
    fun fetchCookies(): Single<List<HttpCookie>> {
        return Single.create { emitter ->
            val session = getAccount()
            if(session != null) {
                session.refresh(object: AuthSession.SessionCallback{
                    override fun onError(errorCode: Int, errorMessage: String?) {
                        OathAnalytics.logTelemetryEvent("cookie_refresh_fail", mapOf(Pair("err_code", errorCode.toString()), Pair("err_msg", errorMessage)), true)
                        // Re-auth is asked for only on code -2, or on -1 with message
                        // "invalid_grant" (the token parser upper-cases it); any other failure is treated as transient.
                        emitter.onError(CookieRefreshError(errorCode == -2 || (errorCode == -1 && errorMessage.equals("invalid_grant", ignoreCase = true))))
                    }

                    override fun onSuccess() {
                        emitter.onSuccess(session.cookies)
                    }

                })
            }else{
                // No session at all means the user has to sign in again, so shouldReAuth is true.
                emitter.onError(AccountInfoError(true))
            }
        }
    }

    /**
     * Signs the current account out (see [AccountLogout]).
     */
    fun clearUser(): Completable = Completable.create(AccountLogout(this))

    /**
     * Request to sign in.
     */
    fun requestSignIn(silent: Boolean) {
        signInRequestSubject.onNext(silent)
    }

    /**
     * Switches the current account and tells the privacy manager.
     */
    fun switchAccount(userId: String) {
        // apply() writes in the background, but the in-memory prefs already hold the new id, so
        // getUserId() below reads it.
        prefs.edit().putString("user_id", userId).apply()
        this.currentUserSubject.onNext(getUserId())

        // The privacy traps manager is told the new current account, or none for GUEST.
        privacyManager.handleUserChange()
    }

    /**
     * shouldReAuth tells callers whether to start sign-in again instead of retrying.
     */
    open class OtterCookieError(val shouldReAuth: Boolean = false, val msg: String = "") : Throwable(msg)

    class AccountInfoError(shouldReAuth: Boolean = false) : OtterCookieError(shouldReAuth, "Error in retrieving account info.")

    class CookieRefreshError(shouldReAuth: Boolean = false) : OtterCookieError(shouldReAuth, "Error in refreshing cookies.")
}
