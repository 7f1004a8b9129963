/*
 * Drives OnboardingActivity from its first guided step to finish with D-pad events injected
 * through the window's ViewRootImpl. The events pass the same input stages a remote's keys do. The
 * backends start before the Application, which LazyApplication defers, then the startup provider
 * runs and the activity is built with window focus. Each step is reached through waitFor, which
 * advances the paused looper while background loads finish, and is read through step(). At the end
 * the test checks the topics saved in the following repository and the section order saved in
 * settings.
 */
package com.yahoo.otterdroid.ui.activity

import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.widget.TextView
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.VerticalGridView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.StartMain
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.fragment.onboarding.OnboardingPopularTopicsFrag
import com.yahoo.otterdroid.ui.fragment.onboarding.OnboardingRecentTopicsFrag
import com.yahoo.otterdroid.ui.fragment.onboarding.OnboardingSectionSortFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

/** Onboarding's guided steps by the remote: welcome, section sort, recent topics from the stand-in, popular topics. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
// the Application starts after the stand-ins, as on the start command
@LazyApplication(LazyApplication.LazyLoad.ON)
class OnboardingActivityTest {

    /**
     * Polls for up to 10 s of real time, advancing 100 ms of looper time each round. It returns
     * the condition's final value, so on timeout the caller's assertTrue fails rather than waitFor
     * throwing.
     */
    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return condition()
    }

    /**
     * The current guided-step fragment, or null when none is attached.
     */
    private fun OnboardingActivity.step() = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(supportFragmentManager)

    /** A remote's key through the window's input stages, as the start command sends it. */
    private fun OnboardingActivity.press(keyCode: Int) {
        // Sends DOWN then UP with the same timestamps and idles the looper after each, so handlers
        // acting on either half run before press returns.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            // The VIRTUAL_KEYBOARD device id and SOURCE_DPAD source make this a directional-pad
            // key, with a repeat count and meta state of 0.
            window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    action, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Title of the guided-action row that holds focus, or null when focus is on a view without
     * that title view.
     */
    private fun OnboardingActivity.focusedTitle() =
            window.decorView.findFocus()?.findViewById<TextView>(R.id.guidedactions_item_title)?.text?.toString()

    /** The section rows as they read: rank and title. */
    private fun OnboardingActivity.sectionRows() = (0 until 4).map { position ->
        val row = step()!!.requireView().findViewById<VerticalGridView>(R.id.guidedactions_list)
                .findViewHolderForLayoutPosition(position)!!.itemView
        // Reads layout positions 0 to 3, each of which must have a bound view holder. The rank
        // text is joined to the title by a space, e.g. "1 Sports".
        row.findViewById<TextView>(R.id.section_type_rank).text.toString() + " " +
                row.findViewById<TextView>(R.id.guidedactions_item_title).text
    }

    @Test
    fun theRemoteGoesThroughTheStepsAndTheChoicesAreKept() {
        StartMain.startBackends()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // a device id, as every device has one (the B cookie sent with the config fetch is made from it)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5d1e2c3b4a596877")
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().windowFocusChanged(true).get()
        shadowOf(Looper.getMainLooper()).idle()

        // a key leaves touch mode if the window is in it; "Get started" has the focus, center takes it
        activity.press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("Get started", activity.focusedTitle())
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        // The sort step comes up with its first section, Sports, focused.
        assertTrue(waitFor { activity.step() is OnboardingSectionSortFragment && activity.focusedTitle() == "Sports" })
        assertEquals(listOf("1 Sports", "2 Celebrities", "3 Finance", "4 Headlines"), activity.sectionRows())

        // center on the top row sends it to the bottom and the ranks follow; on the second row it moves it up
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Center on the top row sends Sports to rank 4, and Celebrities, Finance and Headlines
        // each rise one rank.
        assertTrue(waitFor { activity.sectionRows() == listOf("1 Celebrities", "2 Finance", "3 Headlines", "4 Sports") })
        activity.press(KeyEvent.KEYCODE_DPAD_DOWN)
        // DOWN moves focus to row 2, now Finance. Center moves it up, giving "1 Finance, 2
        // Celebrities".
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(waitFor { activity.sectionRows() == listOf("1 Finance", "2 Celebrities", "3 Headlines", "4 Sports") })
        // RIGHT moves focus from the section list to the button column.
        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("Continue", activity.focusedTitle())
        // Continue saves the order shown, the one read back from settings at the end.
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)

        // the stand-in's recent topics, topped up with popular ones; the first is selected 300 ms after they load
        assertTrue(waitFor { activity.step() is OnboardingRecentTopicsFrag && activity.step()!!.actions.isNotEmpty() })
        // Advances exactly the 300 ms delay after which the first topic is selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals("Apple Inc.", activity.focusedTitle())
        val recent = activity.step() as OnboardingRecentTopicsFrag
        assertEquals(listOf("Apple Inc.", "Los Angeles Lakers", "New York Giants", "Serena Williams", "Taylor Swift", "Technology", "Tesla, Inc."),
                recent.actions.map { it.title.toString() })
        // Continue stays disabled until three are checked: pressing it does nothing
        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("Continue", activity.focusedTitle())
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Identity comparison: the same fragment instance means the step did not change.
        assertTrue(activity.step() === recent)
        // LEFT returns focus to the list on Apple Inc.
        activity.press(KeyEvent.KEYCODE_DPAD_LEFT)
        // Center, down, center, down, center checks Apple Inc., Los Angeles Lakers and New York
        // Giants. Right and center then press Continue, which three checked topics enable.
        for (key in listOf(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)) {
            activity.press(key)
        }

        // the popular topics not followed yet, and Done below them
        assertTrue(waitFor { activity.step() is OnboardingPopularTopicsFrag && activity.step()!!.actions.isNotEmpty() })
        // The popular step loads from the background as well, and its first topic gets focus after
        // the same 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals("Taylor Swift", activity.focusedTitle())
        // with no more topics offered than the minimum, Done needs none and the guidance says so
        assertEquals("Choose any topics you want to follow.",
                activity.step()!!.guidanceStylist.descriptionView.text.toString())
        // Center checks Taylor Swift, the fourth followed topic, and DOWN moves focus below the
        // topics to Done.
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        activity.press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("Done", activity.focusedTitle())
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Done finishes the activity, which waitFor sees through isFinishing.
        assertTrue(waitFor { activity.isFinishing })

        // The repository's keys for the four checked topics: three from the recent step and
        // Taylor_Swift from the popular step.
        assertEquals(setOf("AAPL", "nba.t.1", "nfl.t.1", "Taylor_Swift"),
                Injector.get().followingRepository().getFollowingTopics().keys.toSet())
        // The order left by the sort step, Finance, Celebrities, Headlines, Sports, stored as
        // comma-joined section keys.
        assertEquals("finance,celebrity,headlines,sports", Injector.get().settings().getUserSectionRanking())
    }
}
