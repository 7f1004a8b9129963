package com.yahoo.mobile.client.share.crashmanager

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.CrashBackend
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PririTraManagerTest {

    private fun awaitUpload(kind: String): CrashBackend.Upload {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            CrashBackend.uploads().firstOrNull { it.kind == kind }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no $kind upload reached the crash service")
    }

    private fun allowUploadNow(app: Application) =
        app.getSharedPreferences("PririTraManagerPrefs", 0).edit().remove("UploadStartedTime").commit()

    @Test
    fun handledExceptionIsSentAndUncaughtCrashIsSentOnTheNextStart() {
        StubServer.start()
        CrashBackend.register()
        val app = RuntimeEnvironment.getApplication()
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }

        PririTraManager.initialize(app, "test-app")
        PririTraManager.logHandledException(IllegalStateException("handled in a test"))
        val handled = awaitUpload("exceptions")
        assertTrue(handled.contentType.startsWith("multipart/form-data; boundary="))
        assertTrue(handled.body.contains("\"is_silent\":\"true\""))

        // An uncaught exception writes a fatal report and sends nothing yet.
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), RuntimeException("uncaught in a test"))
        val reportDir = PririTraManager.getConfig().reportDir
        assertEquals(1, PririTraReportUtil.listReports(reportDir, false).size)
        assertTrue(CrashBackend.uploads().none { it.kind == "crashes" })

        // The next start finds the report, says the app crashed, and sends it.
        allowUploadNow(app)
        val nextStart = PririTraManager()
        nextStart.init(app, "test-app")
        nextStart.reportSender.initLatch.await()
        assertTrue(nextStart.reportSender.sendingPaused)
        val crash = awaitUpload("crashes")
        assertTrue(crash.body.contains("\"is_uncaught\":\"true\""))
    }
}
