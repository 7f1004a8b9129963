package app.user.di

import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.util.UserManager
import app.account.DeviceAuthManager
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

class AccountLogout(private val userManager: UserManager) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {

        val acct = userManager.getAccount()

        // Without a signed-in account nothing is emitted at all, so a subscriber never sees
        // completion or error.
        if (acct != null) {
            val privacyManager = userManager.privacyManager
            val guid = acct.id
            // Consent preferences and the ACookie are cleared for the guid before account removal
            // is tried, so they stay cleared even if removal fails.
            privacyManager.clearPrivacyData(guid)

            val authManager = userManager.authManager
            val acctMgr = authManager.accounts
            val yAcct = acctMgr.findAccount(acct.id)
            // If the auth layer has no matching account, the user is switched to GUEST and completion
            // is sent; cookies are still reset below.
            if (yAcct != null) {
                var accountRemovalStatus = false
                // A throw leaves the status false; the failure branch below is skipped once the
                // emitter has already terminated with that error.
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
                } else if (!emitter.isDisposed) {
                    val exception = Throwable("Error code -4 in removing accounts. Msg: Failed to remove account with guid: ${acct.id}")
                    emitter.onError(exception)
                    PririTraManager.logHandledException(exception)
                }
            } else {
                userManager.switchAccount("GUEST")
                emitter.onComplete()
            }

            // Runs after removal on every path for a signed-in account, resetting cookies with
            // empty values.
            authManager.cookieProvider.setGuidWitheSid("", "", DeviceAuthManager::reportCookieResult)


        }
    }
}
