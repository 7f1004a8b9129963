/*
 * Follows a guest from More topics through the sign-in prompt and the device sign-in, then repeats
 * the follow as a signed-in user. It reuses MoreTopicsStartTest's companion helpers for navigation
 * and waiting. The sign-in runs as AuthActivity, which the test builds from MainActivity's
 * recorded intent. The approval is made on the sign-in backend with the code the screen shows, and
 * AuthActivity's result is passed back to MainActivity. After sign-in, clicks on the same first
 * topic must add and then remove it in the following backend's set.
 */
package com.yahoo.otterdroid.following

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.evnolin.portkey.ui.AuthActivity
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.Remote
import com.yahoo.otterdroid.following.MoreTopicsStartTest.Companion.moreTopics
import com.yahoo.otterdroid.following.MoreTopicsStartTest.Companion.openMoreTopics
import com.yahoo.otterdroid.following.MoreTopicsStartTest.Companion.shownIds
import com.yahoo.otterdroid.following.MoreTopicsStartTest.Companion.waitFor
import com.yahoo.otterdroid.injection.Injector
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.FollowingBackend
import stubs.SigninBackend

/**
 * A guest's follow in More topics asks to sign in; the prompt's sign-in closes the screen and
 * leads to the device sign-in, and once signed in, follow and unfollow reach the following service.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SignedInFollowStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() {
            ProcessStart.prepare()
            // Clearing the backend first makes the followed set start empty, which the later set
            // comparisons rely on.
            FollowingBackend.reset()
        }
    }

    /**
     * Waits until the first id is Taylor_Swift and its view holder exists, so the returned view is
     * that topic's card.
     */
    private fun firstTopic(more: MoreTopicsActivity): View {
        val grid = more.findViewById<RecyclerView>(R.id.more_topics_grid)
        waitFor("the groups show") { shownIds(grid).firstOrNull() == "Taylor_Swift" && grid.findViewHolderForAdapterPosition(0) != null }
        return grid.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun aGuestsFollowAsksToSignInAndTheSignedInUsersFollowReachesTheService() {
        val (activity, more) = openMoreTopics()
        // A guest's click does not follow the topic; it opens the sign-in prompt found by tag
        // below.
        firstTopic(more).performClick()
        fun prompt() = more.supportFragmentManager.findFragmentByTag("OtterSignInPromptDialog") as DialogFragment?
        waitFor("the sign-in prompt shows") { prompt()?.view != null }
        prompt()!!.requireView().findViewById<Button>(R.id.sign_in_prompt_sign_in).performClick()
        // The prompt's button finishes More topics with RESULT_OK, which leads MainActivity to the
        // welcome screen.
        waitFor("More topics closes for the sign-in") { more.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(more).resultCode)

        val welcome = activity.welcomeFragment!!
        waitFor("the welcome screen offers sign-in") {
            welcome.isVisible && welcome.requireView().findViewById<View>(R.id.welcome_sign_in_container).visibility == View.VISIBLE
        }
        welcome.requireView().findViewById<Button>(R.id.welcome_sign_in_button).performClick()
        // The welcome button starts AuthActivity for a result. That intent is taken from the
        // shadow and the activity is built by hand.
        val started = shadowOf(activity).nextStartedActivityForResult
        val auth = Robolectric.buildActivity(AuthActivity::class.java, started.intent).setup().get()
        fun userCode() = auth.findViewById<TextView>(R.id.user_code)?.text?.toString().orEmpty()
        waitFor("the sign-in screen shows the code") { userCode().isNotEmpty() }
        // The code is approved on the backend, and AuthActivity's polling then ends the sign-in
        // and finishes the activity.
        SigninBackend.approve(userCode())
        waitFor("the sign-in screen ends") { auth.isFinishing }
        // The result is passed back by hand, because Robolectric does not return results between
        // activities it did not link.
        shadowOf(activity).receiveResult(started.intent, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        waitFor("the user is signed in") { Injector.get().userManager().hasAccount() }
        Remote.handedOver(activity)

        // `moreTopics` is used, not `openMoreTopics`, so the same MainActivity and its signed-in
        // account are kept.
        val again = moreTopics(activity)
        firstTopic(again).performClick()
        waitFor("the follow reaches the service") { FollowingBackend.followed() == setOf("Taylor_Swift") }
        // A second click on the now-followed topic sends the unfollow, and the backend set must
        // then be empty.
        firstTopic(again).performClick()
        waitFor("the unfollow reaches the service") { FollowingBackend.followed().isEmpty() }
    }
}
