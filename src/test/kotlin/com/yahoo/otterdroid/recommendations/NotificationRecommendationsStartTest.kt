/*
 * Starts the app in its main process with the device feature flag on and builds MainActivity so
 * the app's data loads. It then sends BOOT_COMPLETED to the app's package and polls the shadow
 * NotificationManager for notifications in the recommendation category. Once two are posted, it
 * checks their titles, then one entry's poster, rank extra and content intent.
 */
package com.yahoo.otterdroid.recommendations

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowApplication

/** On Fire TV the launcher's broadcast sets up recommendation notifications: one a VE section's first video that has a topic. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class NotificationRecommendationsStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun process() = ProcessStart.prepare()
    }

    @Test
    fun onFireTvTheBroadcastPostsRecommendationsThatPlayTheirVideo() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature("amazon.hardware.fire_tv", true)
        // the app runs in its main process, named as its package (WorkManager schedules only there)
        ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        // setPackage limits delivery to this app's receivers. In paused looper mode, delivery
        // waits until the main looper is idled, which the loop below does.
        app.sendBroadcast(Intent("android.intent.action.BOOT_COMPLETED").setPackage(app.packageName))

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val posted = { notifications.allNotifications.filter { it.category == Notification.CATEGORY_RECOMMENDATION } }
        for (i in 0 until 600) {
            // Stops at two recommendations, the number the title check expects. At most 600 rounds
            // of 50 ms real time each.
            if (posted().size >= 2) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // the SAPI records of the sections' first videos with a topic, each with its poster
        assertEquals(setOf("Weekend goals", "New phones this fall"), posted().map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet())
        val goals = posted().first { it.extras.getString(Notification.EXTRA_TITLE) == "Weekend goals" }
        assertNotNull(goals.getLargeIcon())
        // The rank extra is read under its launcher key, and this entry must carry rank 0.
        assertEquals(0, goals.extras.getInt("com.amazon.extra.RANK"))
        val opens = shadowOf(goals.contentIntent).savedIntent
        // The pending intent is resolved through the package manager rather than by reading its
        // component, so any intent that lands on MainActivity passes.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(opens, 0)!!.activityInfo.name)
        // The full link carries the video id, its index in the section, the rec location and the
        // topic as entity.
        assertEquals("yahoo://otter/vlc?id=ve-sports-1&index=0&type=vlc&loc=rec&entity=soccer", opens.dataString)
    }
}
