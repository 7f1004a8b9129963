/*
 * Drives the device-code sign-in end to end against StubServer. It requests a device code over
 * HTTP, has SigninBackend approve that code's user code, and lets DeviceAuthManager poll for the
 * token. The poll's result reaches a LoginFragment listener through DeviceLoginCallback, and the
 * test then refreshes the resulting session twice. StubServer.start and SigninBackend.register run
 * before the code request, which is sent to StubServer.baseUrl().
 */
package app.account

import android.app.Application
import app.portkey.qrlogin.DeviceLoginCallback
import app.portkey.qrlogin.LoginFragment
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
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
class DeviceAuthManagerTest {

    /**
     * Turns the callback-based refresh into a value that assertEquals can compare: success becomes
     * 0 to null, and an error becomes its code and message. get throws TimeoutException if neither
     * callback fires within 10 seconds.
     */
    private fun refresh(session: AuthSession): Pair<Int, String?> {
        val result = CompletableFuture<Pair<Int, String?>>()
        session.refresh(object : AuthSession.SessionCallback {
            override fun onSuccess() { result.complete(0 to null) }
            override fun onError(errorCode: Int, message: String?) { result.complete(errorCode to message) }
        })
        return result.get(10, TimeUnit.SECONDS)
    }

    /** A device sign-in through the stand-in stores a session that the user manager finds and refreshes; a refresh token the service no longer knows asks for a new sign-in (-1, INVALID_GRANT). */
    @Test
    fun deviceSignInStoresASessionThatRefreshes() {
        StubServer.start()
        SigninBackend.register()
        val manager = DeviceAuthManager.getInstance(RuntimeEnvironment.getApplication())
        // The device code comes from a raw POST that uses the manager's own clientId, so the code
        // approved below is the one the manager later polls with.
        val codeJson = OkHttpClient().newCall(Request.Builder().url(StubServer.baseUrl() + "oauth2/device_authorization")
                .post(FormBody.Builder().add("client_id", manager.clientId).build()).build()).execute().body!!.string()
        val deviceCode = DeviceCodeResponse.fromJson(codeJson)
        // Approval comes before pollToken, so the test needs no step while the poll is in flight.
        SigninBackend.approve(deviceCode.userCode)

        val signedIn = CompletableFuture<AuthSession?>()
        // The fragment's listener completes the future with the signed-in session, and
        // DeviceLoginCallback carries the poll's outcome to that screen.
        val screen = LoginFragment().apply { listener = LoginFragment.UserInfoListener { signedIn.complete(it) } }
        manager.pollToken(deviceCode, DeviceLoginCallback(screen))
        val session = signedIn.get(10, TimeUnit.SECONDS)!!

        assertEquals(SigninBackend.GUID, manager.findSession(SigninBackend.GUID).id)
        assertEquals("test.user@example.com", session.email)
        assertEquals(0 to null, refresh(session))
        // Cookie names are compared as an ordered list, so the same cookies in another order fail
        // this check.
        assertEquals(listOf("T", "Y"), session.cookies.map { it.name })

        (session as AccountSession).writeUserData(AccountSession.refreshTokenKey, "revoked")
        assertEquals(-1 to "INVALID_GRANT", refresh(session))
    }
}
