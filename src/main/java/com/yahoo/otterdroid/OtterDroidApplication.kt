package com.yahoo.otterdroid

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import androidx.lifecycle.ProcessLifecycleOwner
import app.analytics.EventTracker
import app.di.component.AppComponent
import app.user.di.AppStartupHelper
import app.user.di.UncaughtErrorHandler
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GoogleApiAvailability
import com.jakewharton.processphoenix.ProcessPhoenix
import com.jakewharton.threetenabp.AndroidThreeTen
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.YSNSnoopy
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.util.HardwareProfileManager
import com.yahoo.otterdroid.util.ProcessLifecycleListener
import com.yahoo.otterdroid.util.RemoteConfigErrorHandler
import com.yahoo.otterdroid.util.RemoteConfigSubscriber
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

open class OtterDroidApplication : l.b.e.a() {
    override fun onCreate() {
        // Startup state lives on the helper, so the guard below holds across repeated onCreate
        // calls in one process.
        val helper = AppStartupHelper(this)

        // Part 1: runs before super.onCreate(), once per process.
        if (!ProcessPhoenix.isPhoenixProcess(this) && !helper.isStartupCompleted) {
            // Must run before super.onCreate(), so it sits ahead of everything else in this block.
            h.j.a.a.p0.a.c(helper.application, 0L, 0L, 6)
            helper.isStartupCompleted = true
            ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessLifecycleListener())

            // crash manager
            val app = helper.application
            PririTraManager.initialize(app, app.getString(R.string.FLURRY_API_KEY))

            // Skipped under Robolectric, where the network security config resource lookup is not
            // wanted.
            if (Build.FINGERPRINT != "robolectric") {
                // network security config
                val context = helper.application
                // Locked on the target class so concurrent setup calls cannot interleave.
                synchronized(h.e.a.a.b::class.java) {
                    h.e.a.a.b.d(
                        context,
                        context.resources.getIdentifier("network_security_config", "xml", context.packageName)
                    )
                }
            }
        }

        // Part 2: runs after super.onCreate().
        super.onCreate()
        // Restart processes started through ProcessPhoenix skip all app setup and only run
        // super.onCreate().
        if (!ProcessPhoenix.isPhoenixProcess(this)) {
            // Init logging.
            Log.init(helper.application)
            val context = helper.application
            // Log.logDirectory is set only when empty, so an earlier value wins.
            if (context != null && Log.logDirectory == null) {
                Log.logDirectory = context.filesDir
            }

            m.b.c0.c.a = UncaughtErrorHandler()

            // analytics
            val application = helper.application
            // The flag makes analytics setup run once even if onCreate repeats in the same
            // process.
            if (!EventTracker.initialized) {
                val level = Config.LogLevel.NONE
                val isFireTv = HardwareProfileManager.isFireTv(application)
                val apiKey = application.getString(R.string.FLURRY_API_KEY)
                // The space id depends on the device: Fire TV and Android TV use separate
                // resources.
                val spaceId = application.resources.getInteger(
                    if (isFireTv) R.integer.SPACE_ID_FIRE_TV else R.integer.SPACE_ID_ANDROID_TV
                ).toLong()
                val analyticsBuilder = h.j.a.a.k.b(application, apiKey, spaceId, null)
                val environment = Config.Environment.PRODUCTION
                analyticsBuilder.a.a(YSNSnoopy.a.e, environment.environment)
                val flavor = Config.Flavor.PRODUCTION
                analyticsBuilder.a.a(YSNSnoopy.a.f, flavor.flavor)
                h.j.a.a.k.a = true
                analyticsBuilder.a.a(YSNSnoopy.a.i, level.level)
                analyticsBuilder.a.a(YSNSnoopy.a.g, true)
                h.j.a.a.d.e(analyticsBuilder)
                h.j.a.a.y.a(application, "Context cannot be null")
                h.j.a.a.d.q.a = application.resources.getBoolean(h.j.a.a.n.ENABLE_TELEMETRY)
                EventTracker.initialized = true
            }

            // ThreeTen backport time zone data
            AndroidThreeTen.init(helper.application)

            // sync remote configurations
            val remoteConfig = (component
                ?: throw ComponentNotInitializedException("Component accessed before it was initialized."))
                .getRemoteConfig()
            // Remote config loads on the io scheduler; errors go to the handler instead of
            // crashing startup.
            remoteConfig.initialization
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = RemoteConfigErrorHandler,
                    onNext = RemoteConfigSubscriber(helper, remoteConfig)
                )

            // register analytics with the config SDK
            val analyticsContext = helper.application
            // Double-checked lazy creation so only one instance is ever stored.
            if (h.a.b.c.e.b.b == null) {
                synchronized(h.a.b.c.e.b::class.java) {
                    if (h.a.b.c.e.b.b == null) {
                        h.a.b.c.e.b.b = h.a.b.c.e.b(analyticsContext)
                    }
                }
            }
            val analyticsConfig = h.a.b.c.e.b.b
            val analyticsConfigContext = helper.application
            h.a.b.c.a.c(analyticsConfigContext).e("com.quatador.mobile.analytics", "1")
            h.a.b.c.a.c(analyticsConfigContext).d(h.a.b.c.e.a(analyticsConfig))

            // register privacy with the config SDK
            val privacyConfig = synchronized(h.a.b.c.i.b::class.java) {
                if (h.a.b.c.i.b.a == null) {
                    h.a.b.c.i.b.a = h.a.b.c.i.b()
                }
                h.a.b.c.i.b.a
            }
            val privacyConfigContext = helper.application
            h.a.b.c.a.c(privacyConfigContext).e("com.quatador.mobile.privacy", "1")
            h.a.b.c.a.c(privacyConfigContext).d(h.a.b.c.i.a(privacyConfig, privacyConfigContext))

            // Is this the app's main process?
            val appContext = helper.application.applicationContext
            val pid = Process.myPid()
            val runningAppProcesses =
                (appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            // Only the process whose name equals the package name counts as main; a null or empty
            // process list means not main.
            val isInMainProcess = runningAppProcesses != null && runningAppProcesses.isNotEmpty() &&
                runningAppProcesses.any { it.pid == pid && appContext.packageName == it.processName }
            if (isInMainProcess) {
                // When the kill switch is on, the video SDK and profile are never initialised.
                if (remoteConfig.isKillSwitchKilled) {
                    val killSwitchMessage = "kill switch activated " + remoteConfig.killSwitchInfo
                } else {
                    YVideoSdk.getInstance().init(
                        helper.application,
                        "frontpage",
                        -456,
                        "tv-widget"
                    )
                    YVideoSdk.getInstance().setPlayerUiConcurrentVideoPlayback(true)

                    val profileProvider = (component
                        ?: throw ComponentNotInitializedException("Component accessed before it was initialized."))
                        .getProfileProvider()
                    profileProvider.loadProfile()
                }
            }

            h.j.a.a.p0.a.b(0L, 1)

            // advertising id change check
            val privacyAccountProvider = (component
                ?: throw ComponentNotInitializedException("Component accessed before it was initialized."))
                .getPrivacyAccountProvider()
            val consentContext = helper.application
            val consentManager = h.j.a.b.b0.h(consentContext)
            val storedGpaidHash = h.j.a.b.l.d(consentManager.a)
            // Any failure reading the advertising id, or Play Services being unavailable, yields
            // null rather than an exception.
            val advertisingId: String? = try {
                val adContext = consentManager.a
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(adContext) == 0) {
                    val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(adContext)
                    if (advertisingIdInfo != null && !TextUtils.isEmpty(advertisingIdInfo.id)) {
                        advertisingIdInfo.id
                    } else {
                        null
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            val gpaidChanged = run {
                if (!TextUtils.isEmpty(advertisingId)) {
                    // 64-bit FNV-1a hash of the advertising id
                    var hash = -3750763034362895579L
                    for (ch in advertisingId!!) {
                        hash = (hash xor ch.toLong()) * 1099511628211L
                    }
                    // Formatted as 16 lowercase hex digits, so a value like 0x1f becomes
                    // "000000000000001f".
                    val hashString = String.format("%016x", hash)
                    // An unchanged hash returns false without rewriting storage.
                    if (hashString == storedGpaidHash) {
                        return@run false
                    }
                    // The new hash is stored before the result is decided, so the next start
                    // compares against it.
                    h.j.a.b.l.k(consentManager.a, "gpaid", hashString)
                }
                // A change only counts when a hash was stored before: the first run ever, or a
                // missing id, reports true only if a stored hash exists.
                !TextUtils.isEmpty(storedGpaidHash)
            }
            if (gpaidChanged) {
                val account = (component
                    ?: throw ComponentNotInitializedException("Component accessed before it was initialized."))
                    .getPrivacyAccountProvider().currentAccount()
                val event = h.j.a.b.n.c()
                event.c(h.j.a.b.l.f(account))
                event.d(consentManager.a, h.j.a.b.n.n)
                // Array so the callback can report its result back here; it is read right after
                // the call returns.
                val callbackResult = booleanArrayOf(false)
                consentManager.k(account, null, h.j.a.b.d0(consentManager, consentManager, account, callbackResult))
                if (callbackResult[0]) {
                    consentManager.d(account)
                }
            }
        }
    }

    class ComponentNotInitializedException(msg: String) : RuntimeException(msg)

    companion object {
        @JvmField
        var component: AppComponent? = null
    }
}
