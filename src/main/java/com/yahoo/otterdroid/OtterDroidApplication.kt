/*
 * Starts the process-wide SDKs in two phases around DaggerApplication.onCreate. Crash reporting,
 * certificate pinning and the startup timer run before super.onCreate(), and only while
 * AppStartupHelper.isStartupCompleted is false. super.onCreate() then builds the Dagger graph into
 * the static component. The second phase reads component for remote config, the cookie manager and
 * the privacy manager, so it must come after super.onCreate(). Both phases are skipped in a
 * ProcessPhoenix restart process, and the video SDK starts only in the main process when the kill
 * switch is off.
 */
package com.yahoo.otterdroid

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.lifecycle.ProcessLifecycleOwner
import app.analytics.EventTracker
import app.user.di.AppStartupHelper
import com.datatheorem.android.trustkit.TrustKit
import com.jakewharton.processphoenix.ProcessPhoenix
import com.jakewharton.threetenabp.AndroidThreeTen
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.android.yconfig.analytics.PlatformsConfig
import com.yahoo.android.yconfig.privacy.PrivacyConfig
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.injection.component.AppComponent
import com.yahoo.otterdroid.injection.component.DaggerAppComponent
import com.yahoo.otterdroid.util.HardwareProfileManager
import com.yahoo.otterdroid.util.OtterRxErrorHandler
import com.yahoo.otterdroid.util.ProcessLifecycleListener
import com.yahoo.otterdroid.util.RemoteConfigErrorHandler
import com.yahoo.otterdroid.util.RemoteConfigSubscriber
import com.yahoo.otterdroid.video.VideoConstants
import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

open class OtterDroidApplication : DaggerApplication() {

    /**
     * Called by DaggerApplication.onCreate: builds the graph and keeps it in [component].
     */
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerAppComponent.builder().application(this).build().also { component = it }

    override fun onCreate() {
        val helper = AppStartupHelper(this)

        // Part 1: runs before super.onCreate(), once per process.
        if (!ProcessPhoenix.isPhoenixProcess(this) && !helper.isStartupCompleted) {
            PerformanceUtil.recordAppCreateStart(helper.application)
            // The flag is set before the initialisers below run, so it records that this block was
            // entered rather than that it finished.
            helper.isStartupCompleted = true
            ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessLifecycleListener())

            // crash manager
            val app = helper.application
            PririTraManager.initialize(app, app.getString(R.string.FLURRY_API_KEY))

            // Robolectric reports this fingerprint, so TrustKit setup is skipped under those JVM
            // tests.
            if (Build.FINGERPRINT != "robolectric") {
                // network security config
                val context = helper.application
                // Locking on the TrustKit class object serialises this call with any other code
                // that synchronises on the same class.
                synchronized(TrustKit::class.java) {
                    // getIdentifier finds the XML resource by name at run time and yields 0 when
                    // no such resource exists.
                    TrustKit.initializeWithNetworkSecurityConfiguration(
                        context,
                        context.resources.getIdentifier("network_security_config", "xml", context.packageName)
                    )
                }
            }
        }

        // Part 2: runs after super.onCreate().
        super.onCreate()
        // Unlike the first phase, this one does not check isStartupCompleted, so it runs on every
        // onCreate outside a Phoenix process.
        if (!ProcessPhoenix.isPhoenixProcess(this)) {
            // Init logging.
            Log.init(helper.application)
            val context = helper.application
            // Log.logDirectory is set only when empty, so an earlier value wins.
            if (context != null && Log.logDirectory == null) {
                Log.logDirectory = context.filesDir
            }

            // Installed before the remote config subscription below, so errors RxJava cannot
            // deliver to a subscriber reach OtterRxErrorHandler.
            RxJavaPlugins.setErrorHandler(OtterRxErrorHandler())

            // analytics
            val application = helper.application
            // EventTracker.enabled keeps analytics from being set up twice, and it is set to true
            // only after init and enableTelemetry have both returned.
            if (!EventTracker.enabled) {
                val level = Config.LogLevel.NONE
                val isFireTv = HardwareProfileManager.isFireTv(application)
                val apiKey = application.getString(R.string.FLURRY_API_KEY)
                // If isFireTv is true, SPACE_ID_FIRE_TV is read, otherwise SPACE_ID_ANDROID_TV,
                // and the Int resource is widened to Long for OathAnalytics.with.
                val spaceId = application.resources.getInteger(
                    if (isFireTv) R.integer.SPACE_ID_FIRE_TV else R.integer.SPACE_ID_ANDROID_TV
                ).toLong()
                OathAnalytics.with(application, apiKey, spaceId)
                    .environment(Config.Environment.PRODUCTION)
                    .flavor(Config.Flavor.PRODUCTION)
                    .logLevel(level)
                    .init()
                OathAnalytics.enableTelemetry(application, application.resources.getBoolean(R.bool.ENABLE_TELEMETRY))
                EventTracker.enabled = true
            }

            // ThreeTen backport time zone data
            AndroidThreeTen.init(helper.application)

            // sync remote configurations
            val remoteConfig = (component
                ?: throw ComponentNotInitializedException("Component accessed before it was initialized."))
                .remoteConfig()
            // The work is subscribed on the io scheduler and the subscription is not kept, so
            // onCreate goes on without waiting. Later reads such as isKillSwitchKilled see
            // whatever the config holds at that moment.
            remoteConfig.initialization
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = RemoteConfigErrorHandler,
                    onNext = RemoteConfigSubscriber(helper, remoteConfig)
                )

            // register analytics with the config SDK
            val analyticsContext = helper.application
            PlatformsConfig.getInstance(analyticsContext).initialize(analyticsContext)

            // register privacy with the config SDK
            PrivacyConfig.getInstance().initialize(helper.application)

            // Is this the app's main process?
            val appContext = helper.application.applicationContext
            val pid = Process.myPid()
            val runningAppProcesses =
                (appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            // The process counts as main only if some entry has this pid and a processName equal
            // to the package name. A null or empty list gives false, and the video SDK is then not
            // started.
            val isInMainProcess = runningAppProcesses != null && runningAppProcesses.isNotEmpty() &&
                runningAppProcesses.any { it.pid == pid && appContext.packageName == it.processName }
            if (isInMainProcess) {
                // With the kill switch on, both the video SDK init and the profile load are
                // skipped.
                if (remoteConfig.isKillSwitchKilled) {
                    val killSwitchMessage = "kill switch activated " + remoteConfig.killSwitchInfo
                } else {
                    YVideoSdk.getInstance().init(
                        helper.application,
                        VideoConstants.VSDK_SITE_ID,
                        VideoConstants.VSDK_YVAPID,
                        VideoConstants.VSDK_DEV_TYPE
                    )
                    YVideoSdk.getInstance().setPlayerUiConcurrentVideoPlayback(true)

                    // Like the remote config lookup, this depends on component having been set
                    // during super.onCreate().
                    val profileProvider = (component
                        ?: throw ComponentNotInitializedException("Component accessed before it was initialized."))
                        .cookieManager()
                    profileProvider.loadProfile()
                }
            }

            // Pairs with recordAppCreateStart in the first phase. The advertising id check that
            // follows falls outside the recorded span.
            PerformanceUtil.recordAppCreateEnd()

            // advertising id change check
            (component
                ?: throw ComponentNotInitializedException("Component accessed before it was initialized."))
                .privacyManager().handleAdTrackingIdChange(helper.application)
        }
    }

    /**
     * Thrown when component is still null at any of the three lookups in onCreate.
     */
    class ComponentNotInitializedException(msg: String) : RuntimeException(msg)

    companion object {
        @JvmField
        var component: AppComponent? = null
    }
}
