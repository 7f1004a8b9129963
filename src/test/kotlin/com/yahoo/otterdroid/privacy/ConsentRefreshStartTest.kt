/*
 * Sets two remote config values through ConfigBackend before the class runs and resets them after
 * it. The test starts the app's initializers in its main process, then polls WorkManager for the
 * unique work named after PrivacyConsentRefreshWorker. Polling stops when the work appears or 20 s
 * of real time pass.
 */
package com.yahoo.otterdroid.privacy

import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.yahoo.otterdroid.ProcessStart
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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

/**
 * Remote config turns the background consent refresh on: the start schedules
 * PrivacyConsentRefreshWorker as the app's one periodic consent refresh.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ConsentRefreshStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() {
            ProcessStart.prepare()
            // applied at once, as the service has it when it sends __OVERRIDE
            ConfigBackend.set("__OVERRIDE", true)
            ConfigBackend.set("oath_privacy_consent_background_refresh_enable", true)
        }

        @AfterClass
        @JvmStatic
        fun reset() = ConfigBackend.reset()
    }

    @Test
    fun theStartSchedulesThePeriodicConsentRefreshWhenConfigTurnsItOn() {
        val app = RuntimeEnvironment.getApplication()
        // the app's main process, named as its package (WorkManager runs work only there)
        ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("PrivacyConsentRefreshWorker").get() }
        // The deadline is in real time, not a round count. Each round idles the looper and sleeps
        // 100 ms, and after 20 s the assertions report what was found.
        val deadline = System.currentTimeMillis() + 20_000
        while (work().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // Requires exactly one entry, in ENQUEUED. Periodic work sits in ENQUEUED between runs, so
        // a second unique entry or a RUNNING state fails the comparison.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work().map { it.state })
        // WorkManager tags each request with its worker's class name, so this tag shows that the
        // unique work wraps PrivacyConsentRefreshWorker.
        assertEquals(true, work()[0].tags.contains(PrivacyConsentRefreshWorker::class.java.name))
    }
}
