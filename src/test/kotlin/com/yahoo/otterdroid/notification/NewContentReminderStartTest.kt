/*
 * Starts the app on a deep-linked VE video and checks the whole new-content reminder path.
 * MainActivity's five-minute timer runs on a TestScheduler that replaces RxJava's computation
 * scheduler, so the test can move it forward. Once the unique work is queued, the activity is
 * closed and the main looper's clock jumps ahead so WorkManager runs the reminder. The posted
 * notification must name a channel and open MainActivity with the video's link plus notification
 * parameters.
 */
package com.yahoo.otterdroid.notification

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowApplication
import stubs.ConfigBackend
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Five minutes after a video starts, the new-content reminder is queued; when due it posts a VE video that opens MainActivity. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
// WorkManager reads the due time of delayed work from System.currentTimeMillis(), which follows the
// looper's clock only in instrumented packages
@Config(instrumentedPackages = ["androidx.work"])
class NewContentReminderStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun serve() {
            ProcessStart.prepare()
            // The override flag makes the served values apply at once instead of from the next
            // start.
            ConfigBackend.set("__OVERRIDE", true)
            ConfigBackend.set("new_content_reminder_notification", true)
        }

        @AfterClass @JvmStatic
        fun reset() {
            ConfigBackend.reset()
            // The computation scheduler hook set in the test is removed here, even when the test
            // fails.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun reminderIsPostedAndOpensTheVideo() {
        val app = RuntimeEnvironment.getApplication()
        // The Fire TV system feature is declared, because these notifications are made for that
        // device.
        shadowOf(app.packageManager).setSystemFeature("amazon.hardware.fire_tv", true)
        // the app runs in its main process, named as its package (WorkManager schedules only there)
        ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        // MainActivity's five-minute timer runs on this clock
        val timers = TestScheduler()
        // Every computation scheduler request gets this TestScheduler, so its time moves only when
        // the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // The deep link starts a VE video, and that video start arms the reminder timer.
        val intent = Intent(app, MainActivity::class.java).setData(Uri.parse("yahoo://otter/vlc?id=ve-news-1&type=vlc"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // The unique work name must match the one the scheduling code enqueues under.
        val queued = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("NewContentReminderScheduleHelper").get().isNotEmpty() }
        // Each round moves the timers 300 seconds ahead, which is one full five-minute delay, and
        // then idles and sleeps. The loop runs at most 300 rounds and stops as soon as the work is
        // queued.
        for (i in 0 until 300) {
            if (queued()) break
            timers.advanceTimeBy(300, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // The activity is closed before the clock jumps, so it does not react to eight days
        // passing.
        activity.pause().stop().destroy()
        // the reminder waits for the coming Saturday evening
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(8))

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Waits for notification id 843 for up to 600 rounds of 50 ms, while the worker runs on
        // WorkManager's threads.
        for (i in 0 until 600) {
            if (notifications.getNotification(843) != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val posted = notifications.getNotification(843)
        assertNotNull(posted)
        // sequence 0 takes the sections other than trending
        assertTrue(posted.extras.getString("android.title")!!.startsWith("New in your channel: "))
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        // The link is the video's own URI with `loc=notification-newcontent` and an empty
        // `entity=` appended.
        assertEquals("yahoo://otter/vlc?id=ve-news-1&type=vlc&loc=notification-newcontent&entity=", opens.dataString)
    }
}
