/*
 * Asks the default BCookieProviderFactory provider for its cookie data and checks three things. A
 * B cookie is created, it is cached to a file in the app's files directory, and it is put into a
 * cookie header built for a local URL. The blocking call runs on a separate thread. Meanwhile the
 * test thread idles the main looper every 10 ms, for at most 20 s, until the future completes.
 */
package com.yahoo.data.bcookieprovider

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BCookieProviderFactoryTest {

    @Test
    fun bCookieIsMadeStoredAndSent() {
        val context = RuntimeEnvironment.getApplication()
        // Every device has an Android ID; Robolectric's settings start without one.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "1234567890abcdef")
        val provider = BCookieProviderFactory.getDefault(context)
        // getCookieData blocks, so it runs off the main thread while the main looper keeps going.
        val future = Executors.newSingleThreadExecutor().submit<CookieData> { provider.cookieData }
        val end = System.currentTimeMillis() + 20_000
        while (!future.isDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The loop ends on completion or on the deadline; get with a one-second timeout then fails
        // the test if the data never arrived.
        val data = future.get(1, TimeUnit.SECONDS)
        assertNotNull(data.bCookie)
        assertEquals("B", data.bCookie.name)
        assertTrue(File(context.filesDir, "com.yahoo.data.bcookieprovider.diskcache_file.bcookie").exists())
        val header = BCookieProviderFactory.generateCookieHeader(data.cookieStore, Uri.parse("http://127.0.0.1/"))
        // The header must carry the B cookie's value under the name BX; the header text itself is
        // the assertion message, so a failure shows what was sent.
        assertTrue(header, header.contains("BX=" + data.bCookie.value))
    }
}
