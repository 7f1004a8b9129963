package app.user.di

import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.util.UserManager
import app.acookie.ACookieProvider
import app.auth.AuthManager
import app.privacy2.ConsentManager
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

class AccountLogout(private val userManager: UserManager) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {

        val acct = userManager.account

        // Without a signed-in account nothing is emitted at all, so a subscriber never sees
        // completion or error.
        if (acct != null) {
            val privacyManager = OtterDroidApplication.component.localPrefs
            val guid = acct.guid
            // Consent preferences and the ACookie are cleared for the guid before account removal
            // is tried, so they stay cleared even if removal fails.
            val consentManager = ConsentManager.getInstance(privacyManager.context)
            // Clear all Consent Manager prefs.
            consentManager.clearConsentPreferencesForAccount(guid)
            // Clear ACookie in ACookieProvider.
            ACookieProvider.getInstance(consentManager.context).clearAcookie(guid)

            val authManager = userManager.authManager
            val acctMgr = authManager.accounts
            val yAcct = acctMgr.findAccount(acct.guid)
            // If the auth layer has no matching account, no terminal event is sent, though cookies
            // are still reset below.
            if (yAcct != null) {
                var accountRemovalStatus = false
                // A throw leaves the status false, so the failure branch below also runs and
                // onError is reached twice; Rx drops the second error.
                try {
                    accountRemovalStatus = acctMgr.accountManager.removeAccountExplicitly(yAcct)
                } catch (e: Exception) {
                    val exception = Throwable("Error code -4 in removing accounts. Msg: ${e.message}")
                    emitter.onError(exception)
                    PririTraManager.logHandledException(exception)
                }
                // Only a confirmed removal switches the user to GUEST and completes.
                if (accountRemovalStatus) {
                    userManager.switchAccount("GUEST")
                    emitter.onComplete()
                } else {
                    val exception = Throwable("Error code -4 in removing accounts. Msg: Failed to remove account with guid: ${acct.guid}")
                    emitter.onError(exception)
                    PririTraManager.logHandledException(exception)
                }
            }

            // Runs after removal on every path for a signed-in account, resetting cookies with
            // empty values.
            authManager.cookieProvider.updateCookies("", "", AuthManager::reportCookieResult)


        }
    }
}
