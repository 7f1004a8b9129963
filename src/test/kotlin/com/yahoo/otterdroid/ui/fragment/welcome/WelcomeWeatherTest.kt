/*
 * Checks that the welcome screen fills its weather block from the stub backends: the temperature
 * in the default locale's unit, the location and condition line, and the matching icon. The
 * Application loads lazily, so startAndWaitForWeather starts the backends first, then the startup
 * provider and MainActivity, and polls until the weather view is visible. The test changes the
 * default locale, which the After method restores.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.StartMain
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import java.util.Locale

/** The welcome screen shows the weather of the place /auth names, from the stand-in's data. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
// the Application starts after the stand-ins, as on the start command
@LazyApplication(LazyApplication.LazyLoad.ON)
class WelcomeWeatherTest {
    /**
     * The default locale at construction, restored after each test so that other tests keep it.
     */
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /**
     * Polls for up to 20 seconds of wall time and does not fail on timeout, so the test asserts
     * the visibility itself.
     */
    private fun startAndWaitForWeather(): MainActivity {
        // The backends start before the startup provider, so the lazily loaded Application finds
        // them running.
        StartMain.startBackends()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 20_000
        while (activity.findViewById<View>(R.id.welcome_weather).visibility != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // idle runs only the main looper tasks already due, without moving its clock forward.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun welcomeShowsTheWeatherInTheLocalesUnit() {
        // the one country the service serves (/auth); its unit is °F
        Locale.setDefault(Locale.US)
        val activity = startAndWaitForWeather()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.welcome_weather).visibility)
        // With the US locale, the temperature is shown in Fahrenheit.
        assertEquals("64°F", activity.findViewById<TextView>(R.id.welcome_weather_temperature).text.toString())
        assertEquals("San Francisco · Partly Cloudy", activity.findViewById<TextView>(R.id.welcome_weather_location).text.toString())
        // code 30 of the stand-in's data
        assertEquals(R.drawable.ic_weather_partly_cloudy_day,
                shadowOf(activity.findViewById<ImageView>(R.id.welcome_weather_icon).drawable).createdFromResId)
    }
}
