/*
 * Checks the TV home-screen preview channel by recording what the app writes to TvContract through
 * the shadow ContentResolver. After the class prepares the process and calls
 * StartMain.tvInputService(), the app starts in its main process, MainActivity loads, and
 * INITIALIZE_PROGRAMS is sent to the package. The test polls until a PreviewPrograms insert
 * appears. It then checks the channel insert's type and display name, and that every program row
 * points at the channel id held in settings and carries a VE video link.
 */
package com.yahoo.otterdroid.recommendations

import android.content.Intent
import android.media.tv.TvContract
import android.os.Looper
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.StartMain
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowApplication

/** The TV home screen: the launcher's INITIALIZE_PROGRAMS broadcast sets up the preview channel and fills it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RecommendationsReceiverTest {
    companion object {
        @BeforeClass @JvmStatic
        fun process() {
            ProcessStart.prepare()
            StartMain.tvInputService()
        }
    }

    @Test
    fun initializeProgramsCreatesThePreviewChannelAndWritesItsPrograms() {
        val app = RuntimeEnvironment.getApplication()
        // the app runs in its main process, named as its package (WorkManager schedules only there)
        ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        app.sendBroadcast(Intent("android.media.tv.action.INITIALIZE_PROGRAMS").setPackage(app.packageName))

        val resolver = shadowOf(app.contentResolver)
        // The shadow records every insert and bulkInsert. Programs are taken from the first
        // statement on the PreviewPrograms URI, and bulkContentValues below reads its rows.
        val programs = { resolver.insertStatements.firstOrNull { it.uri == TvContract.PreviewPrograms.CONTENT_URI } }
        for (i in 0 until 600) {
            if (programs() != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // first() throws NoSuchElementException if no channel row was inserted, which fails the
        // test.
        val channel = resolver.insertStatements.first { it.uri == TvContract.Channels.CONTENT_URI }.contentValues
        assertEquals(TvContract.Channels.TYPE_PREVIEW, channel.getAsString(TvContract.Channels.COLUMN_TYPE))
        assertEquals(app.getString(R.string.recommendations_notification_channel_name),
            channel.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME))
        // one program for each section's first video that has a topic, from its SAPI record
        val written = programs()!!.bulkContentValues
        assertEquals(setOf("Weekend goals", "New phones this fall"), written.map { it.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE) }.toSet())
        // The channel id the app stored in settings. Every program must reference it, which ties
        // the written programs to the inserted channel.
        val channelId = Injector.get().settings().getDefaultChannelId()
        assertTrue(written.all { it.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID) == channelId })
        // Only the prefix is compared, since each program's id and query parameters differ.
        assertTrue(written.all { it.getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI).startsWith("yahoo://otter/vlc?id=ve-") })
    }
}
