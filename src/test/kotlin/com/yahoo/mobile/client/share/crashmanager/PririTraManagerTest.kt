/*
 * Follows crash reporting through two starts. awaitUpload polls CrashBackend every 50 ms for up to
 * 20 s for an upload of one kind and throws if none comes. A handled error reported through
 * RxJavaPlugins must arrive as an exceptions upload marked silent. An error raised on a separate
 * thread must leave one report on disk and no crashes upload. A new PririTraManager, initialised
 * as the next start would be, then sends it as a crashes upload marked uncaught.
 */
package com.yahoo.mobile.client.share.crashmanager

import android.app.Application
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.StartMain
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import stubs.CrashBackend

/**
 * Crash reporting from the start: the Application starts the crash manager, errors reach it through
 * the Rx error handler it installs, a handled one is sent at once and an uncaught one is written and
 * sent on the next start.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PririTraManagerTest {

    private fun awaitUpload(kind: String): CrashBackend.Upload {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            CrashBackend.uploads().firstOrNull { it.kind == kind }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no $kind upload reached the crash service")
    }

    // the time between two uploads that the next start would have let pass
    private fun allowUploadNow(app: Application) =
        app.getSharedPreferences("PririTraManagerPrefs", 0).edit().remove("UploadStartedTime").commit()

    @Test
    fun handledExceptionIsSentAndUncaughtCrashIsSentOnTheNextStart() {
        StartMain.startBackends()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is OtterDroidApplication)

        // a handled error: the app's Rx error handler reports it
        RxJavaPlugins.onError(NullPointerException("handled in a test"))
        val handled = awaitUpload("exceptions")
        // The handled error goes out as a multipart form upload; the boundary itself varies and is
        // not checked.
        assertTrue(handled.contentType.startsWith("multipart/form-data; boundary="))
        assertTrue(handled.body.contains("\"is_silent\":\"true\""))

        // an error nothing can take: the handler raises it on its thread, the crash manager writes
        // a fatal report and sends nothing yet
        Thread { RxJavaPlugins.onError(RuntimeException("uncaught in a test")) }.apply { start(); join() }
        val reportDir = PririTraManager.getConfig().reportDir
        // Exactly one report must be in the directory once the raising thread has been joined.
        assertEquals(1, PririTraReportUtil.listReports(reportDir, false).size)
        assertTrue(CrashBackend.uploads().none { it.kind == "crashes" })

        // The next start finds the report, says the app crashed, and sends it.
        allowUploadNow(app)
        // A second PririTraManager plays the next process's start-up and meets the report the
        // first one left.
        val nextStart = PririTraManager()
        nextStart.init(app, app.getString(R.string.FLURRY_API_KEY))
        // Waits for the report sender's initialisation before reading sendingPaused, which the
        // test expects to be true after a fatal report was found.
        nextStart.reportSender.initLatch.await()
        assertTrue(nextStart.reportSender.sendingPaused)
        val crash = awaitUpload("crashes")
        assertTrue(crash.body.contains("\"is_uncaught\":\"true\""))
    }
}
