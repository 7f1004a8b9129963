/*
 * Helpers that act on a Robolectric activity as a remote user would, and wait on the paused main
 * looper. press sends each D-pad key down and up through the view root's input pipeline, idling
 * after each event. It then leaves touch mode and keeps the looper advancing in 50 ms steps for
 * about 300 ms of real time. waitFor idles in 100 ms steps for up to 30 s, then asserts.
 * handedOver uses waitFor and then lets the menu's debounce pass.
 */
package com.yahoo.otterdroid

import android.app.Activity
import android.app.ActivityThread
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The remote as the start command presses it: keys through the window's input stages, typed text. */
object Remote {
    /** Keys to the activity's window: the first leaves touch mode, and a key no view takes moves the focus. */
    fun press(activity: Activity, vararg keyCodes: Int) {
        for (keyCode in keyCodes) {
            // Down and up share one down time, as a single press does; each event's event time is
            // read anew.
            val now = SystemClock.uptimeMillis()
            for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                // Dispatching through ViewRootImpl rather than to a view means the window's own
                // input stages, focus search included, handle the key.
                activity.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent(now, SystemClock.uptimeMillis(), action,
                        keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
                shadowOf(Looper.getMainLooper()).idle()
            }
            (RuntimeEnvironment.getActivityThread() as ActivityThread).instrumentation.setInTouchMode(false)
            // the menus and the tab bars follow the focus after a 200 ms debounce
            val until = System.currentTimeMillis() + 300
            while (System.currentTimeMillis() < until) {
                // idleFor advances the looper's clock and runs what comes due, while the real
                // sleep lets real-time debounces and other threads progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(20)
            }
        }
    }

    /** Text from a remote keyboard into the focused field. */
    fun type(activity: Activity, text: String) {
        // The text is committed through the focused view's input connection; the !! fail the test
        // if nothing is focused or the view makes no connection.
        activity.window.decorView.findFocus()!!.onCreateInputConnection(EditorInfo())!!.commitText(text, 1)
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // The condition is checked once more after the loop, so it passes if it turned true at the
        // deadline; the message names what was awaited.
        assertTrue(what, condition())
    }

    /** Until the welcome screen has handed over to the playing channel, and the hand-off's menu hide (debounced by 200 ms of real time) is done. */
    fun handedOver(activity: MainActivity) {
        waitFor("the welcome screen hands over to the channel") {
            activity.welcomeFragment!!.isHidden && activity.videoPlayerFragment.playerView.player?.engineState?.inPlayingState() == true
        }
        // A real 300 ms sleep and one more idle let the 200 ms real-time debounce expire and its
        // hide run.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
