/*
 * Tests the revisit reminder end to end on Robolectric's paused main looper. The app starts as its
 * main process through the androidx.startup provider, MainActivity loads the VE playlist, and a
 * deep link plays a video until the reminder's unique work is queued. The activity is then torn
 * down and the player thread left to exit. The looper clock jumps 22 days so WorkManager runs the
 * delayed work, and the posted notification's channel, title and content intent are checked. Every
 * wait loop both idles the looper and sleeps in real time, because loading happens on background
 * threads that post back to the main looper.
 */
package com.yahoo.otterdroid.notification

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
import java.time.Duration

/** A video that starts on Fire TV queues the revisit reminder for a Sunday two weeks on; when due it counts the trending section's unwatched videos and opens the first in MainActivity. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
// WorkManager reads the due time of delayed work from System.currentTimeMillis(), which follows the
// looper's clock only in instrumented packages
@Config(instrumentedPackages = ["androidx.work"])
class RevisitReminderStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun process() = ProcessStart.prepare()
    }

    @Test
    fun reminderIsPostedAndOpensTheVideo() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature("amazon.hardware.fire_tv", true)
        // the app runs in its main process, named as its package (WorkManager schedules only there)
        ShadowApplication.setProcessName(app.packageName)
        // Both the shadow's process name and applicationInfo.processName report the package name,
        // and both are set before the provider runs, so the initializers see the main process.
        app.applicationInfo.processName = app.packageName
        // Runs the androidx.startup initializers as the platform does at process start, under the
        // authority of the app's package.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // a returning user: a first launch waits for onboarding before the channel starts
        OtterDroidApplication.component!!.settings().setFirstTimeLaunch(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val veModule = OtterDroidApplication.component!!.veModule()
        // At most 600 rounds of 50 ms looper time plus 50 ms real time, about 30 s in all. On
        // timeout the loop just falls through and later assertions fail.
        for (i in 0 until 600) {
            if (veModule.getPlaylistWithSections().isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        // a VE video from its link, as a notification or the home screen opens it
        activity.newIntent(Intent(app, MainActivity::class.java).setData(Uri.parse("yahoo://otter/vlc?id=ve-sports-1&type=vlc")))
        // get() blocks on the WorkManager future. The unique-work name is the one the reminder is
        // enqueued under.
        val queued = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("RevisitReminderScheduleHelper").get().isNotEmpty() }
        for (i in 0 until 600) {
            if (queued()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        // Counts live threads named ExoPlayer:Playback, read before and after the stop to see the
        // released player's thread end.
        val playerThreads = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" && it.isAlive } }
        val playingAtStop = playerThreads()
        activity.pause().stop().destroy()
        // the released player's thread answers the stop and ends before the clock jumps (a late update
        // of its own in the jump would reach the released player)
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            // Runs at least 20 rounds, about 1 s of looper time, then stops once fewer playback
            // threads are alive than at stop.
            if (i >= 20 && playerThreads() < playingAtStop) break
        }
        // two weeks and the days to the Sunday after
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(22))

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Uses idle() rather than idleFor: the clock jump has already made the work due, so the
        // loop only drains posted tasks while the worker thread runs.
        for (i in 0 until 600) {
            if (notifications.getNotification(842) != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val posted = notifications.getNotification(842)
        assertNotNull(posted)
        // On API 26 and later a notification posted to a channel that does not exist is not shown,
        // so the channel must be registered.
        assertNotNull((app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(posted.channelId))
        // the trending section's unwatched videos: one or both of its two, by how far the channel
        // played on while the link's video played; it opens one of them
        val title = Regex("Trending now: ([12]) videos").matchEntire(posted.extras.getString("android.title")!!)
        assertNotNull(title)
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        // The link must carry the notification-revisit location and an empty entity, and its id is
        // ve-viral-1 or ve-viral-2.
        assertTrue(opens.dataString!!.matches(Regex("yahoo://otter/vlc\\?id=ve-viral-[12]&type=vlc&loc=notification-revisit&entity=")))
    }
}
