/*
 * Serves an enabled on-demand notification through remote config and checks that starting the app
 * on a Fire TV posts it. The values apply at once through the override flag. The process is named
 * as the package so scheduling happens, and the startup provider and MainActivity start the
 * program. The test then waits for the notification, checks its title and checks that its content
 * intent opens MainActivity with the served deep link unchanged.
 */
package com.yahoo.otterdroid.notification

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowApplication
import stubs.ConfigBackend

/** The on-demand notification named by remote config is posted on Fire TV, and opens MainActivity with its deep link. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class OnDemandNotificationStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun serve() {
            ProcessStart.prepare()
            // the service has its values apply at once, not from the next start
            ConfigBackend.set("__OVERRIDE", true)
            ConfigBackend.set("on_demand_notification_enabled", true)
            // The window spans the present time, so the notification is inside its window whenever
            // the test runs.
            ConfigBackend.set("on_demand_notification", JSONObject()
                .put("id", "od-1").put("title", "Tonight's big match").put("description", "Watch the goals.")
                .put("window_start_date_time_utc", "2020-01-01T00:00:00Z").put("window_end_date_time_utc", "2099-01-01T00:00:00Z")
                .put("deeplink_uri", "yahoo://otter/vod?id=stub-vod-1&loc=notification"))
        }

        @AfterClass @JvmStatic
        fun reset() = ConfigBackend.reset()
    }

    @Test
    fun remoteNotificationIsPostedAndOpensItsDeepLink() {
        val app = RuntimeEnvironment.getApplication()
        // The Fire TV system feature is declared, because the notification must post on such a
        // device.
        shadowOf(app.packageManager).setSystemFeature("amazon.hardware.fire_tv", true)
        // the app runs in its main process, named as its package (WorkManager schedules only there)
        ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // Only creating the activity is required here; the test keeps no reference to it.
        Robolectric.buildActivity(MainActivity::class.java).setup()

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Waits up to 600 rounds of 50 ms, idling the main looper each time, for notification id
        // 880 to be posted.
        for (i in 0 until 600) {
            if (notifications.getNotification(880) != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val posted = notifications.getNotification(880)
        assertNotNull(posted)
        assertEquals("Tonight's big match", posted.extras.getString("android.title"))
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        // The content intent's data equals the served `deeplink_uri` exactly, with nothing
        // appended.
        assertEquals("yahoo://otter/vod?id=stub-vod-1&loc=notification", opens.dataString)
    }
}
