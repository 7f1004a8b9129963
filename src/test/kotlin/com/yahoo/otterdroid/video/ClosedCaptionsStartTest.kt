/*
 * Checks that the player's captions control follows each video's caption tracks and drives the
 * app's captions setting. The test starts the app as a returning user, waits for the control to be
 * dimmed for the channel's video, then goes back to the rows and picks the Game recap card. Once
 * that video's captions are known, the controls come up and the captions button is switched on and
 * off. Each state is checked against the settings object and against whether the subtitle view
 * draws. The draws helper needs native graphics, which the class enables, so that draw calls
 * actually produce pixels.
 */
package com.yahoo.otterdroid.video

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.ImageCardView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.Remote
import com.yahoo.otterdroid.Remote.press
import com.yahoo.otterdroid.Remote.waitFor
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The player's captions control: dimmed with its unavailable text for the channel's video, which has
 * no captions; for the stand-in video with an English caption track the button turns the app's
 * captions setting on, and the cue shows in the subtitle view, and off again.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClosedCaptionsStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    /** Whether the view draws anything (the subtitle view draws only its cues). */
    private fun draws(view: View): Boolean {
        // Renders the view into an ARGB bitmap; untouched pixels stay 0, so any nonzero pixel
        // means something was drawn. The view must already be laid out, since Bitmap.createBitmap
        // throws when the width or height is 0.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val pixels = IntArray(view.width * view.height)
        bitmap.getPixels(pixels, 0, view.width, 0, 0, view.width, view.height)
        return pixels.any { it != 0 }
    }

    @Test
    fun theCaptionsButtonTurnsAVideosCaptionsOnAndOff() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val settings = OtterDroidApplication.component!!.settings()
        settings.setFirstTimeLaunch(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        Remote.handedOver(activity)
        val playerView = activity.videoPlayerFragment.playerView
        val control = playerView.findViewById<OtterClosedCaptionsControlView>(R.id.captions)
        val button = playerView.findViewById<UserClosedCaptionsControlView>(R.id.control_closed_captions)
        val unavailable = playerView.findViewById<TextView>(R.id.tv_captions_unavailable)
        // An alpha of 0.4 is the dimmed state this test checks for.
        waitFor("the channel's video has no captions: the control is dimmed") { control.alpha == 0.4f }
        assertEquals(View.VISIBLE, unavailable.visibility)
        // The button cannot be focused here, so D-pad moves skip it while captions are
        // unavailable.
        assertFalse(button.isFocusable)

        // Back to the rows, down past Featured, News and Finance to the Sports card, and pick it
        press(activity, KEYCODE_BACK)
        val rows = activity.mainMenuFragment
        waitFor("the rows show") { rows.isVisible && (rows.adapter?.size() ?: 0) > 2 }
        val focusedCard = { (activity.window.decorView.findFocus() as? ImageCardView)?.titleText }
        // Up to six Downs, stopping as soon as the focused card's title reads "Game recap", so the
        // walk ends on that card without counting rows.
        repeat(6) { if (focusedCard() != "Game recap") press(activity, KEYCODE_DPAD_DOWN) }
        press(activity, KEYCODE_DPAD_CENTER)
        val recap = "3f1c2a10-0003-4c6e-9a51-000000000003"
        // The button becoming focusable marks the moment the new video's caption tracks are known.
        waitFor("the Game recap's captions are available") {
            playerView.player?.currentMediaItem?.mediaItemIdentifier?.id == recap && button.isFocusable
        }
        assertEquals(1f, control.alpha)
        assertEquals(View.INVISIBLE, unavailable.visibility)

        // the controls, then right past Seek forward (Next has nothing to skip to) to the captions button
        press(activity, KEYCODE_DPAD_CENTER)
        waitFor("the controls show") { activity.window.decorView.findFocus()?.id == R.id.play_pause }
        // Two Rights: play/pause, then Seek forward, then the captions button.
        press(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT)
        assertEquals(button, activity.window.decorView.findFocus())
        val subtitles = playerView.findViewById<UserSubtitleView>(R.id.subtitle_view)
        // Before captions are on, the subtitle view draws nothing.
        assertFalse(draws(subtitles))

        press(activity, KEYCODE_DPAD_CENTER)
        // Read right after the press with no wait, so the click must write the setting at once.
        assertTrue(settings.closedCaptionsEnabled)
        waitFor("the cue shows") { draws(subtitles) }

        press(activity, KEYCODE_DPAD_CENTER)
        assertFalse(settings.closedCaptionsEnabled)
        // With captions off, the subtitle view is blank at once, with no wait for a redraw.
        assertFalse(draws(subtitles))
    }
}
