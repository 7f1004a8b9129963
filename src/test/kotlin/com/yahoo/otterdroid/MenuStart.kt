package com.yahoo.otterdroid

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The start as the menu tests take it: the stand-ins, the start-up provider and MainActivity for a
 * returning guest, until the welcome screen has handed over to the player.
 */
object MenuStart {

    fun start(): MainActivity {
        StartMain.startBackends()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5d1e2c3b4a596877")
        Injector.get().settings().setFirstTimeLaunch(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val welcome = activity.welcomeFragment!!
        // the region check and the weather; the guest's A and B cookies do not come yet, so the
        // welcome screen goes on from there with none, as it does with the cookies it gets
        assertTrue(idleUntil { welcome.weatherModel != null })
        welcome.onPlaylistLoaded(emptyList(), "Hello")
        assertTrue(idleUntil { !welcome.isVisible })
        return activity
    }

    fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        return done()
    }

    /** A D-pad key as the window gets it, then the 200 ms the menus debounce. */
    fun key(activity: Activity, keyCode: Int) {
        val decor = activity.window.decorView
        val now = SystemClock.uptimeMillis()
        val handled = decor.dispatchKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0))
        shadowOf(Looper.getMainLooper()).idle()
        decor.dispatchKeyEvent(KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0))
        val direction = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> android.view.View.FOCUS_UP
            KeyEvent.KEYCODE_DPAD_DOWN -> android.view.View.FOCUS_DOWN
            KeyEvent.KEYCODE_DPAD_LEFT -> android.view.View.FOCUS_LEFT
            KeyEvent.KEYCODE_DPAD_RIGHT -> android.view.View.FOCUS_RIGHT
            else -> 0
        }
        // focus moves as ViewRootImpl moves it when no view took the key
        if (!handled && direction != 0) {
            decor.findFocus()?.focusSearch(direction)?.requestFocus(direction)
        }
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
    }
}
