/*
 * Binds AuthenticatorService with the account-authenticator action, as AccountManager would, and
 * calls addAccount on the IAccountAuthenticator it returns. The account type comes from the app's
 * string resources. The response stub only records the result Bundle. The test expects that bundle
 * to hold, under KEY_INTENT, an Intent that opens AuthActivity with the sign-in action, rather
 * than an account created directly.
 */
package com.evnolin.portkey

import android.Manifest
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import com.evnolin.portkey.ui.AuthActivity
import com.evnolin.portkey.ui.AuthIntent
import com.yahoo.otterdroid.ProcessStart
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Adding an account of the app's type through its authenticator service opens the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
class AuthenticatorServiceTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    @Test
    fun addAccountAnswersWithTheSignInScreen() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        val action = Intent("android.accounts.AccountAuthenticator").setPackage(app.packageName)
        val service = Robolectric.buildService(AuthenticatorService::class.java, action).create().get()
        var result: Bundle? = null
        val response = object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle) { result = value }
            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String) {}
        }

        // Within one process asInterface hands back the service's local stub, so addAccount runs
        // on this thread and result is already set when the next line reads it.
        IAccountAuthenticator.Stub.asInterface(service.onBind(action))
            .addAccount(response, app.getString(com.yahoo.otterdroid.R.string.portkey_account_type), null, null, Bundle())

        // The first !! fails the test with a NullPointerException if the service answered through
        // onError, which is ignored, or not at all.
        val signIn = result!!.getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals(AuthActivity::class.java.name, signIn.component!!.className)
        assertEquals(AuthIntent.Builder.ACTION_SIGN_IN, signIn.action)
    }
}
