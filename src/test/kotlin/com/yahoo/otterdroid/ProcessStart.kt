/*
 * Lets tests act as if the app's process were newly started inside Robolectric's single JVM.
 * prepare clears SDK singletons and process-wide start-up state, sets an Android ID and starts the
 * backends. restart clears the same state, builds a new Application on the existing ActivityThread
 * and LoadedApk, sets up the start-up provider, then calls onCreate. returning runs a first start
 * until its data is saved, ends it and calls restart. singletons is the shared reset both depend
 * on, so it must run before anything asks those SDKs for an instance.
 */
package com.yahoo.otterdroid

import android.app.ActivityThread
import android.app.LoadedApk
import android.content.Context
import android.provider.Settings.Secure
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import app.account.DeviceAuthManager
import app.startup2.StartupState
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import com.yahoo.android.yconfig.internal.data.IOUtils
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/**
 * Called from a test class's @BeforeClass, which Robolectric runs before it creates the
 * Application: what a device has before the program starts (an Android ID, the services up), and
 * a fresh process's SDK singletons, which in this JVM outlive the Application of an earlier test.
 */
object ProcessStart {
    fun prepare() {
        // Singletons are cleared first, so no object from an earlier test's Application is still
        // in place for the next start.
        singletons()
        Secure.putString(null, Secure.ANDROID_ID, "5d1e2c3b4a596877")
        StartMain.startBackends()
    }

    private fun singletons() {
        // Each pair names a class and a private static field holding its instance; both of
        // WorkManagerImpl's fields are cleared, as in a process that has created neither.
        for ((type, field) in listOf(ConfigManagerImpl::class.java to "sConfigManager",
                BCookieProviderFactory::class.java to "sInstance", ACookieProvider::class.java to "sInstance",
                AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDefaultInstance",
                WorkManagerImpl::class.java to "sDelegatedInstance")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        DeviceAuthManager.instance = null
        // the Application's once-a-process start-up, and the process's lifecycle as a new process starts it
        StartupState.initialized.set(false)
        // ProcessLifecycleOwner is process-wide, so it gets a new registry and the counters of a
        // process with no activity started: zero started and resumed, pause and stop already sent.
        val owner = ProcessLifecycleOwner.get()
        for ((field, value) in listOf("mRegistry" to LifecycleRegistry(owner), "mStartedCounter" to 0,
                "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
            ReflectionHelpers.setField(owner, field, value)
        }
    }

    /**
     * The app's process starts again on this device (after ProcessPhoenix's rebirth, or a later
     * launch), once its activities are gone: a new Application, and with it a new graph, from what
     * the last process saved on disk (settings, the fetched config, databases), with a fresh
     * process's SDK singletons; the device and its services stay as they are.
     */
    fun restart() {
        singletons()
        val old = RuntimeEnvironment.getApplication()
        val thread = RuntimeEnvironment.getActivityThread() as ActivityThread
        // The old Application's LoadedApk is reused, so the new one belongs to the same package on
        // the same thread.
        val apk = ReflectionHelpers.getField<LoadedApk>(old.baseContext, "mPackageInfo")
        // createAppContext is hidden, so it is reached by reflection; it gives a base context
        // bound to that thread and package.
        val context = ReflectionHelpers.callStaticMethod<Context>(Class.forName("android.app.ContextImpl"), "createAppContext",
                from(ActivityThread::class.java, thread), from(LoadedApk::class.java, apk))
        // A new object of the same Application class, made with its no-argument constructor.
        val app = old.javaClass.getDeclaredConstructor().newInstance()
        shadowOf(app).callAttach(context)
        // After attach, the context's outer context, LoadedApk.mApplication and
        // ActivityThread.mInitialApplication all point at the new app, so a lookup of the
        // Application from any of them no longer finds the old one.
        ReflectionHelpers.callInstanceMethod<Any>(context, "setOuterContext", from(Context::class.java, app))
        ReflectionHelpers.setField(apk, "mApplication", app)
        ReflectionHelpers.setField(thread, "mInitialApplication", app)
        // From here on RuntimeEnvironment.getApplication, which the tests use, returns the new
        // app.
        RuntimeEnvironment.application = app
        // the manifest's start-up provider, created with the process before the Application's onCreate
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        app.onCreate()
    }

    /**
     * A returning user's device, made by the app: its first start (first launch and onboarding
     * done, as the app records them) runs until it has saved the config it fetched (which the config
     * SDK applies from the next start on) and the consent record; then its process ends and the
     * next one starts.
     */
    fun returning() {
        // Both flags are written before MainActivity is built, so its start reads them.
        Injector.get().settings().setFirstTimeLaunch(false)
        Injector.get().settings().setOnboardingShown(true)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits up to 30 s until IOUtils reports its mapping file and the consent record is
        // non-empty; failing either makes the test fail with the given message.
        Remote.waitFor("the first start saves the config and the consent record") {
            IOUtils.doesYUIDMappingFileExist() && PrivacyTrapsManager.with(first.get()).consentRecord.isNotEmpty()
        }
        // The activity is taken through pause, stop and destroy before restart, so nothing of the
        // old process stays on screen.
        first.pause().stop().destroy()
        restart()
    }
}
