/*
 * Drives the Following tab's More topics screen by remote key presses, from the program's start
 * through search, follow and voice search. The companion holds helpers that the sign-in test
 * reuses: a polling wait on the paused main looper, the navigation from MainActivity to the
 * started MoreTopicsActivity, and a reader of the topic ids in the grid. Robolectric does not
 * launch started activities, so the helpers build MoreTopicsActivity from the recorded intent. The
 * follow checks read Room on a worker thread, because local follows are stored on the device.
 */
package com.yahoo.otterdroid.following

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.Remote
import com.yahoo.otterdroid.Remote.press
import com.yahoo.otterdroid.Remote.type
import com.yahoo.otterdroid.following.model.FollowableTopicItem
import com.yahoo.otterdroid.following.model.NoSearchResultsItem
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.view.OtterTabBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowSpeechRecognizer
import stubs.StubServer
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The Following tab's More topics card opens MoreTopicsActivity (for result 103): its tabs and grid
 * show the groups of the following service, typing narrows the grid through the entity search, and
 * a guest allowed a local account follows and unfollows through Room; a spoken query searches too.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MoreTopicsStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() = ProcessStart.prepare()

        /**
         * Shared by both following tests. Each round moves the main looper's clock ahead 100 ms
         * and sleeps 20 ms so background work can finish. After at most 30 seconds it asserts the
         * condition with `what` as the message.
         */
        fun waitFor(what: String, condition: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 30_000
            while (!condition() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            assertTrue(what, condition())
        }

        /** From the start to the Following tab's More topics screen, as a returning user. */
        fun openMoreTopics(): Pair<MainActivity, MoreTopicsActivity> {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
            // Marking the first launch as done makes this a returning user, as the helper's name
            // says.
            Injector.get().settings().setFirstTimeLaunch(false)
            // Window focus lets the views take focus, which the key navigation below needs.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
            Remote.handedOver(activity)
            return activity to moreTopics(activity)
        }

        /** By the remote: back to the menu, up to the navbar's Following, down to its More topics card, center. */
        fun moreTopics(activity: MainActivity): MoreTopicsActivity {
            // When the start opened the player, BACK returns to the rows before the navbar is
            // reached.
            if (activity.activeFragment == activity.videoPlayerFragment) {
                press(activity, KEYCODE_BACK)
                waitFor("the rows show") { activity.mainMenuFragment.isVisible }
            }
            val following = activity.findViewById<View>(R.id.navbar_menu_following)
            // Presses UP up to three times, stopping once the navbar holds focus, so a start with
            // focus deeper in the rows still reaches it.
            repeat(3) { if (!activity.findViewById<View>(R.id.navbar_view).hasFocus()) press(activity, KEYCODE_DPAD_UP) }
            // One RIGHT moves from the navbar's default item to Following when Following is not
            // focused yet.
            if (!following.isFocused) press(activity, KEYCODE_DPAD_RIGHT)
            // The card is the view at adapter position 0 of the following grid. It is null until
            // that position is laid out.
            fun card() = activity.followingMenuFragment.view?.findViewById<RecyclerView>(R.id.following_grid)
                    ?.findViewHolderForAdapterPosition(0)?.itemView
            waitFor("the More topics card shows") { card() != null }
            press(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
            // Only the recorded request code is checked, and the recorded intent then becomes the
            // new activity.
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(MoreTopicsActivity.MORE_TOPICS_ACTIVITY_REQUEST_CODE, started.requestCode)
            return Robolectric.buildActivity(MoreTopicsActivity::class.java, started.intent).setup().windowFocusChanged(true).get()
        }

        /**
         * An entry that is not a FollowableTopicItem maps to null, so a grid holding only the
         * no-results item reads as [null].
         */
        fun shownIds(grid: RecyclerView) = (grid.adapter as TopicsAdapter).getTopics().map { (it as? FollowableTopicItem)?.id }
    }

    @Test
    fun moreTopicsShowsSearchesAndFollowsOnTheDevice() {
        val more = openMoreTopics().second
        // what the Extras menu's "Allow a local account" switch turns on (remote config's value
        // takes effect on the next start)
        Injector.get().settings().forceAllowLocalAccount = true
        val grid = more.findViewById<RecyclerView>(R.id.more_topics_grid)
        val tabs = more.findViewById<OtterTabBar>(R.id.more_topics_tab_bar)
        // The expected ids and tab labels are what the following backend serves for the first tab.
        waitFor("the groups show") { shownIds(grid) == listOf("Taylor_Swift", "AAPL", "nfl.t.1") }
        assertEquals(listOf("Popular", "Sports", "Celebrities", "Finance"),
                (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.otter_tab_bar_tab_text).text.toString() })

        // from the speech orb right to the search field, typed on the remote's keyboard
        press(more, KEYCODE_DPAD_RIGHT)
        // The text goes into the search field that RIGHT moved to, and the entity search then
        // narrows the grid.
        type(more, "giants")
        waitFor("the search narrows the grid") { shownIds(grid) == listOf("nfl.t.1") }
        // Both the path and the query are checked, so results shown from any other source would
        // fail here.
        assertTrue(StubServer.requests().any { it.path == "/v2/entity/search" && it.query?.contains("query=giants") == true })

        val repository = Injector.get().followingRepository()
        // Room refuses the main thread
        fun stored() = Executors.newSingleThreadExecutor().submit(Callable { repository.getFollowedTopicsDbSync().map { it.id } }).get()
        waitFor("the result is laid out") { grid.findViewHolderForAdapterPosition(0) != null }
        press(more, KEYCODE_DPAD_DOWN)
        // DOWN may leave focus outside the grid; one RIGHT then moves it onto the single result.
        if (!grid.hasFocus()) press(more, KEYCODE_DPAD_RIGHT)
        // The first CENTER follows the focused topic, and the second one below unfollows it. Each
        // wait confirms the stored list before the next press.
        press(more, KEYCODE_DPAD_CENTER)
        waitFor("the follow is stored on the device") { stored() == listOf("nfl.t.1") }
        press(more, KEYCODE_DPAD_CENTER)
        waitFor("the unfollow is stored on the device") { stored().isEmpty() }

        // a query that matches nothing shows the no-results line
        press(more, KEYCODE_DPAD_UP)
        // RIGHT is needed only when UP landed on the speech orb instead of the text editor.
        if (more.window.decorView.findFocus()?.id != R.id.lb_search_text_editor) press(more, KEYCODE_DPAD_RIGHT)
        type(more, "zz")
        // `singleOrNull` gives null unless the adapter holds exactly one item, so the check also
        // fails when results remain.
        waitFor("the no-results view shows") { (grid.adapter as TopicsAdapter).getTopics().singleOrNull() is NoSearchResultsItem }

        // voice search: left past the text to the speech orb, center starts the recognizer (the
        // microphone was allowed), whose result searches
        shadowOf(more.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The field holds "giantszz", which is 8 characters, so 9 LEFT presses are made: one per
        // character and one more to leave the field for the orb.
        repeat("giantszz".length + 1) { press(more, KEYCODE_DPAD_LEFT) }
        press(more, KEYCODE_DPAD_CENTER)
        // The Robolectric shadow of the newest recognizer delivers "lakers" as the recognition
        // result, and the screen searches for it.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
                .triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("lakers")) })
        waitFor("the spoken query narrows the grid") { shownIds(grid) == listOf("nba.t.1") }
    }
}
