/*
 * Runs sign-in and sign-out end to end under Robolectric against the stub servers, starting from
 * Settings, Profile. The Profile button leads to the welcome screen's sign-in, whose button starts
 * AuthActivity for a result. The test builds that activity from the captured intent, advances the
 * paused main looper to make the code expire, then approves codes through SigninBackend and counts
 * token polls on StubServer. AuthActivity's result is handed back to MainActivity by hand. After
 * that, the user manager, the A cookie provider, the welcome greeting and Profile are checked for
 * the account, and sign out is checked to return everything to the guest state.
 */
package com.yahoo.otterdroid.ui.fragment.settings

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.startup.InitializationProvider
import app.ui.ids.ViewIds
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.evnolin.portkey.ui.AuthActivity
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.SigninBackend
import stubs.StubServer
import java.time.Duration

/**
 * Settings → Profile → sign in: the welcome screen offers sign-in, the device sign-in screen shows
 * the stand-in's code and its QR code, counts down the code's last minute and shows a new code once
 * it expires; a wrong code entered elsewhere changes nothing, the code shown signs the user in and
 * Profile shows the account; Profile's sign out makes the user a guest again, whom the welcome
 * screen shown again greets as one.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProfileSignInTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() = ProcessStart.prepare()
    }

    /**
     * Polls for up to 30 seconds of wall time; each round advances the paused main looper's clock
     * by 100 ms and sleeps 20 ms so that background threads can answer. The final assertTrue
     * checks the condition again, so a timeout fails with the given description instead of
     * returning silently.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(what, condition())
    }

    @Test
    fun signingInFromProfileSignsTheUserInAndSigningOutUndoesIt() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val app = RuntimeEnvironment.getApplication()
        val component = OtterDroidApplication.component!!
        component.settings().setFirstTimeLaunch(false)
        val userManager = component.userManager()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val welcome = activity.welcomeFragment!!
        // The welcome screen hides once it hands over, and only then is Settings shown.
        waitFor("the welcome screen hands over to the player") { welcome.isHidden }

        activity.showFragment(activity.settingsMenuFragment, true)
        // The visible ProfileSettingsFragment among the settings menu's child fragments, or null
        // while the menu is not added or Profile is not showing.
        fun profile() = activity.settingsMenuFragment.takeIf { it.isAdded }?.childFragmentManager?.fragments.orEmpty()
                .filterIsInstance<ProfileSettingsFragment>().firstOrNull { it.isVisible }
        fun profileButton() = profile()!!.requireView().findViewById<Button>(ViewIds.settings_profile_signout)
        waitFor("Profile shows") { profile() != null }
        // As a guest the Profile button reads sign in; the same button reads sign out once the
        // user is signed in.
        assertEquals(app.getString(R.string.signin), profileButton().text.toString())
        profileButton().performClick()

        waitFor("the welcome screen offers sign-in") {
            welcome.isVisible && welcome.requireView().findViewById<View>(R.id.welcome_sign_in_container).visibility == View.VISIBLE
        }
        welcome.requireView().findViewById<Button>(R.id.welcome_sign_in_button).performClick()
        // The shadow keeps the intent started for a result; it is needed both to build
        // AuthActivity and later to deliver its result.
        val started = shadowOf(activity).nextStartedActivityForResult
        val auth = Robolectric.buildActivity(AuthActivity::class.java, started.intent).setup().get()
        // Gives an empty string when the code view is missing or empty, so the waits compare
        // strings without nulls.
        fun userCode() = auth.findViewById<TextView>(R.id.user_code)?.text?.toString().orEmpty()
        waitFor("the sign-in screen shows the code and its QR code") {
            userCode().isNotEmpty() && auth.findViewById<ImageView>(R.id.qr_code_view).drawable != null
        }
        val expiring = auth.findViewById<TextView>(R.id.session_expiring_text)
        // The expiring message stays hidden while the code is fresh.
        assertEquals(View.GONE, expiring.visibility)
        // 545 seconds of main looper time bring the code into the last minute that the text counts
        // down, so the message shows a one- or two-digit number of seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(545))
        assertEquals(View.VISIBLE, expiring.visibility)
        assertTrue(expiring.text.toString(), expiring.text.matches(Regex("This code expires in \\d\\d? seconds")))
        // The expiring code is kept so the next wait can tell a replacement from it.
        val expired = userCode()
        // A further 60 seconds carry the clock past that code's expiry, after which a different
        // code must appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        waitFor("a new code shows once the code has expired") { userCode().isNotEmpty() && userCode() != expired }
        val code = userCode()

        // Counts every request the stub server received on the token path, that is, the screen's
        // polls.
        fun polls() = StubServer.requests().count { it.path == "/oauth2/get_token" }
        val before = polls()
        SigninBackend.approve("WRONG1")
        // Two more polls after the wrong code prove the screen kept asking; the next lines prove
        // it neither ended nor changed the code.
        waitFor("the service is asked twice more") { polls() >= before + 2 }
        assertFalse(auth.isFinishing)
        assertEquals(code, userCode())
        SigninBackend.approve(code)
        waitFor("the sign-in screen ends once the code is entered") { auth.isFinishing }
        // The result AuthActivity set is handed to MainActivity explicitly, with the intent it was
        // started with, since the two activities were built separately.
        shadowOf(activity).receiveResult(started.intent, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        waitFor("the user is signed in") { userManager.hasAccount() }
        // The signed-in user id must equal the sign-in backend's GUID.
        assertEquals(SigninBackend.GUID, userManager.getUserId())
        // the A cookie now is the account's
        assertEquals(SigninBackend.GUID, ACookieProvider.getInstance(app)!!.currentAccount)
        fun greeting() = welcome.requireView().findViewById<TextView>(R.id.welcome_greeting).text.toString()
        // The greeting must switch to the returning-member form, filled with the account's email
        // from the sign-in backend.
        waitFor("the welcome screen greets the user") {
            greeting() == app.getString(R.string.welcome_greeting_returning_member, "test.user@example.com")
        }

        // Settings is shown again so that Profile can be read with the account.
        activity.showFragment(activity.settingsMenuFragment, true)
        waitFor("Profile shows the account") {
            profile()?.requireView()?.findViewById<TextView>(ViewIds.settings_profile_username)?.text?.contains("test.user@example.com") == true
        }
        assertEquals(app.getString(R.string.signout), profileButton().text.toString())
        profileButton().performClick()
        // the session goes before the stored id turns back to GUEST
        waitFor("the user is a guest again") { !userManager.hasAccount() && userManager.getUserId() == "GUEST" }
        // Once the wait passes, the id and the signed-in flag are also checked directly.
        assertEquals("GUEST", userManager.getUserId())
        assertFalse(userManager.isSignedIn())
        // The welcome screen must become visible again with the guest greeting.
        waitFor("the welcome screen shown again greets a guest") {
            welcome.isVisible && greeting() == app.getString(R.string.welcome_greeting_guest)
        }
    }
}
