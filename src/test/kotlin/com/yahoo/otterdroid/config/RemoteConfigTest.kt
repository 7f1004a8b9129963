package com.yahoo.otterdroid.config

import android.app.Application
import android.os.Looper
import android.provider.Settings.Secure
import com.yahoo.android.yconfig.internal.featureconfig.metatags.VersionMetaTag
import com.yahoo.android.yconfig.killswitch.KillSwitch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import stubs.ConfigBackend
import java.util.concurrent.Executors
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigTest {

    @Test
    fun syncFromTheConfigServiceGivesItsValuesAndItsKillSwitch() {
        StubServer.start()
        ConfigBackend.set("on_boarding_video_id", "welcome-9")
        ConfigBackend.set("killswitch", JSONObject("{\"status\":\"KILL\",\"title\":\"Gone\"}"))
        val context = RuntimeEnvironment.getApplication()
        // Every device has an Android ID (the B cookie sent with the fetch is made from it).
        Secure.putString(context.contentResolver, Secure.ANDROID_ID, "1234567890abcdef")
        // The sync prepares a Looper on its io thread: a thread of its own keeps that from the
        // pooled io threads that later tests share.
        val io = Executors.newSingleThreadExecutor()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        val remoteConfig = RemoteConfig(context).apply { settings = Settings(context) }

        val ready = remoteConfig.initialization.filter { it }.test()
        val deadline = System.currentTimeMillis() + 20_000
        while (ready.valueCount() + ready.errorCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        ConfigBackend.reset()
        RxJavaPlugins.reset()
        io.shutdown()

        ready.assertValue(true)
        assertTrue(StubServer.requests().any { it.path.startsWith(ConfigBackend.PATH) })
        assertEquals("welcome-9", remoteConfig.observeOnBoardingVideoId().blockingGet())
        assertEquals(KillSwitch.Status.KILL, remoteConfig.settings.getKillSwitchStatus())
        assertEquals("Gone", remoteConfig.killSwitchInfo?.title)
        assertTrue(remoteConfig.isKillSwitchKilled)
    }

    /** A config value under "~>4.1.2" for the OS version holds from 4.1.2 up to, not into, 4.2. */
    @Test
    fun pessimisticVersionRuleStaysWithinItsMinorVersion() {
        val values = mapOf("~>4.1.2" to "in range", "__def" to "default")
        assertEquals("in range", VersionMetaTag("4.1.5").resolve(values))
        assertEquals("default", VersionMetaTag("4.2.2").resolve(values))
    }
}
