/*
 * Drives AuthManager's device sign-in end to end against StubServer and SigninBackend. getSession
 * yields a session with a user code, addAccount keeps waiting while that code is pending,
 * SigninBackend.approve lets it finish, and removeAccount takes the account out again. Each
 * callback handler is bridged into a CompletableFuture, so the test thread can block with a
 * timeout while the manager works elsewhere. A timeout or an onFailure surfaces as an exception
 * from get.
 */
package com.evnolin.portkey

import android.app.Application
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.SigninBackend
import stubs.StubServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthManagerTest {

    @Test
    fun deviceSignInAddsTheAccountAndSignOutRemovesIt() {
        StubServer.start()
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "1234567890abcdef")
        val manager = AuthManager.getInstance(context)

        val session = CompletableFuture<IAuthSession>()
        manager.getSession(object : AuthManager.SessionResponseHandler {
            override fun onSuccess(s: IAuthSession) { session.complete(s) }
            override fun onFailure(errorCode: Int, errorMessage: String?) { session.completeExceptionally(Exception("$errorCode $errorMessage")) }
        })
        val userCode = session.get(10, TimeUnit.SECONDS).userCode

        // polls while the code is pending, until the user enters it elsewhere
        val account = CompletableFuture<IAccount>()
        manager.addAccount(session.get(), object : AuthManager.AccountResponseHandler {
            override fun onSuccess(a: IAccount?) { account.complete(a) }
            override fun onFailure(errorCode: Int, errorMessage: String?) { account.completeExceptionally(Exception("$errorCode $errorMessage")) }
        })
        // The 1.5 s pause gives the manager time to ask at least once; the account must still be
        // pending because the user code has not been approved yet.
        Thread.sleep(1500)
        assertTrue(!account.isDone)
        SigninBackend.approve(userCode)
        val signedIn = account.get(10, TimeUnit.SECONDS)
        assertEquals(SigninBackend.GUID, signedIn.guid)
        // The signed-in account is expected to carry exactly the cookies T and Y, in that order.
        assertEquals(listOf("T", "Y"), signedIn.cookies.map { it.name })
        assertEquals(listOf(SigninBackend.GUID), manager.accounts.map { it.guid })

        val removed = CompletableFuture<Boolean>()
        manager.removeAccount(signedIn, object : AuthManager.RemoveAccountHandler {
            override fun onSuccess() { removed.complete(true) }
            // A failure completes with false rather than exceptionally, so it fails at the
            // assertTrue below instead of throwing from get.
            override fun onFailure(errorCode: Int, errorMessage: String?) { removed.complete(false) }
        })
        assertTrue(removed.get(10, TimeUnit.SECONDS))
        assertTrue(manager.accounts.isEmpty())
    }
}
