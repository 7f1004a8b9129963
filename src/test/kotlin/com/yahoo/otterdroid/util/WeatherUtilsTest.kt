package com.yahoo.otterdroid.util

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.yahoo.otterdroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherUtilsTest {

    @Test
    fun temperatureUnitFollowsTheLocale() {
        assertFalse(WeatherUtils.isCelsiusLocale(Locale.US))
        assertTrue(WeatherUtils.isCelsiusLocale(Locale.GERMANY))
        assertFalse(WeatherUtils.isCelsiusLocale(Locale("en")))
        assertTrue(WeatherUtils.isCelsiusLocale(Locale("fr")))
    }

    @Test
    fun appResourcesAreLoaded() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Otter", context.getString(R.string.app_name))
    }
}
