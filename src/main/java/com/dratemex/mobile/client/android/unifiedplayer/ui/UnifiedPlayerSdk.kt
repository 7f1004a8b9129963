/*
 * Holds a process-wide player SDK singleton and runs its one-time setup once the feature
 * configuration finishes. completionListener.onComplete is the entry point: it checks its guard,
 * then wires crash logging, the OM bridge, the PAL loader and optional casting. It then installs a
 * player configuration factory in PlayerRepository, sets the clock and sync fields of the shared
 * PlayerConfig and finally notifies readyListener. The lateinit fields it reads, featureManager,
 * context and skyhighInit, must be assigned before onComplete runs, or it throws. Each player the
 * repository later creates passes through OathConfigListener, which attaches analytics listeners
 * that post to the shared background handler.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Process.THREAD_PRIORITY_BACKGROUND
import android.view.View

import com.comscore.streaming.StreamingAnalytics
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.dratemex.mobile.client.android.comscore.ComscoreExtent
import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics
import com.dratemex.mobile.client.android.om.AdSessionWrapperFactory
import com.dratemex.mobile.client.android.om.clientsideom.ClientSideAdSessionWrapperFactory
import com.dratemex.mobile.client.android.player.ui.cast.CastManager
import com.yahoo.mobile.client.android.OathVideoAnalytics
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig
import com.yahoo.mobile.client.android.OathVideoAnalyticsCopy
import com.yahoo.mobile.client.android.analtyics.skyhigh.SkyhighInit
import com.yahoo.mobile.client.android.pal.RealLoaderWrapper
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

import com.lyft.kronos.AndroidClockFactory
import video.sdk.config.ConfigBase
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import app.log.TinyLoggerHub
import app.cylalix.CylaLixInitializer
import app.cylalix.bridge.OmEnabledChecker
import app.cylalix.bridge.PlayerWarningLogger
import app.cylalix.bridge.SnoopyWarningLogger
import app.cymerio.PlayerConfig
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk
import app.log.RateLimitingLogListener
import app.cylalix.bridge.ExceptionLogger
import app.cast.receiver.CastSessionListener
import ads.pal.PalBuilderFactory
import ads.pal.PalBuilderFactoryImpl
import app.player.config.PlayerConfig as SapiMediaItemProviderConfig

/**
 * The singleton keeps a Context in a field for its whole lifetime, which this lint suppression
 * covers.
 */
@SuppressLint("StaticFieldLeak")
class UnifiedPlayerSdk {

    /**
     * Set before any other setup step in onComplete, so a step that throws still leaves it true
     * and setup does not run again.
     */
    @JvmField
    var initialized: Boolean = false
    /**
     * Started in its initializer because looper and handler, declared further down, are
     * initialized from it in declaration order.
     */
    private val backgroundThread = HandlerThread("UnifiedPlayerSdk Background", THREAD_PRIORITY_BACKGROUND).apply { start() }
    lateinit var oathVideoConfig: OathVideoConfig
    lateinit var snoopyManager: SnoopyManager
    lateinit var featureManager: FeatureManager
    lateinit var featureConfig: FeatureProvider
    lateinit var skyhighInit: SkyhighInit
    lateinit var context: Context
    @JvmField
    var configBase: ConfigBase? = null
    /**
     * The getter's nullable cast returns null for a null reference but throws ClassCastException
     * for a value of another type.
     */
    private var nielsenRef: Any? = null
    val nielsenAnalytics: NielsenAnalytics?
        get() = nielsenRef as NielsenAnalytics?
    @JvmField
    var site: String = ""
    private val sapiMediaItemProviderConfig = SapiMediaItemProviderConfig.INSTANCE
    @JvmField
    var palBuilderFactory: PalBuilderFactory = PalBuilderFactoryImpl()
    /**
     * Becomes true only when cast setup obtains a CastContext; it stays false after a failure.
     */
    private var castInitialized: Boolean = false
    @JvmField
    var readyListener: ReadyListener? = null

    /**
     * The video SDK's feature manager, whose AbstractVideoConfig holds the player, sync and
     * logging settings read below; featureManager above serves the SAPI config.
     */
    private val videoFeatureManager: video.player.config.FeatureManager
        get() = YVideoSdk.getInstance().featureManager

    private val looper = backgroundThread.looper
    @JvmField
    val handler = Handler(looper)

    @JvmField
    val completionListener = object : FeatureProvider.ConfigSetupListener {
        override fun onComplete() {
            """
                UnifiedPlayerSdk onCompleted entered. getFeatureManager().isConfigFinished()=
                {featureManager.isConfigFinished} isInitialized= $initialized
            """.trimIndent()
            // This guard lets the callback fire repeatedly: it returns early until the
            // configuration is finished, and it ignores every call after setup has started.
            if (!featureManager.isConfigFinished || initialized)
                return

            initialized = true

            // The check reads the feature flag each time it is invoked rather than once here,
            // while the listener itself is added only when the crash manager class is present.
            val isCrashManagerEnabledCheck = CrashManagerEnabledCheck(this@UnifiedPlayerSdk)
            if (isCrashManagerAvailable())
            TinyLoggerHub.DEFAULT.listeners.add(RateLimitingLogListener(featureManager.featureProvider.tinyRateLimitingLoggerConfig, ExceptionLogger(isCrashManagerEnabledCheck)))

            setConfigBase(null)
            // CylaLixInitializer is a shared instance, so the OM bridge is initialized at most
            // once across calls.
            if (!CylaLixInitializer.instance.initialized) {
                val instance : CylaLixInitializer =  CylaLixInitializer.instance
                instance.initialize(videoFeatureManager, context, site, PlayerWarningLogger(this@UnifiedPlayerSdk))
            }
            // Order matters: initPalLoader may replace palBuilderFactory, so skyhighInit must be
            // handed the factory afterwards.
            initPalLoader(context)
            skyhighInit.palLoaderWrapper = palBuilderFactory

            val context = context
            val castManager : CastManager = CastManager
            // Any Throwable from cast setup is caught below and logged, leaving castInitialized
            // false.
            if (featureManager.isCastEnabled && !castInitialized) {

                castManager.lastStatus = site
                castManager.context = context.applicationContext
                castInitialized = try {
                    castManager.castContext = CastContext.getSharedInstance(context)
                    castManager.sessionListener = CastSessionListener(castManager)
                    castManager.castContext?.sessionManager?.addSessionManagerListener(castManager.sessionListener!!, CastSession::class.java)

                    "setupCastListener ${castManager.sessionListener}".let {
                    }
                    // Records a session already in progress at setup time, rather than waiting for
                    // a listener event.
                    castManager.castSession = castManager.castContext?.sessionManager?.currentCastSession

                    // Setup counts as done only when a CastContext was obtained.
                    castManager.castContext != null
                } catch (ex: Throwable) {
                    TinyLoggerHub.log("PlayerViewCastManager", "failed to initialize:", ex)
                    false
                }
            } else if (!castInitialized && !featureManager.isCastEnabled) {
            }
            val  instance : CylaLixInitializer =  CylaLixInitializer.instance
            // 1 when the OM SDK is ready, otherwise 2 if its classes are available, else 0
            val unavailableStatus = if (instance.classAvailable) 2 else 0
            sapiMediaItemProviderConfig.preferredWidth = if (instance.isReady()) 1 else unavailableStatus

            // One analytics config is built here and shared by every player the factory
            // configures.
            val oathVideoAnalyticsConfig = OathVideoAnalyticsConfig.builder()
                    .setAppName(site)
                    .setHostName(featureManager.logVideoDirectUrl)
                    .build()

            PlayerRepository.INSTANCE.setPlayerConfigFactory(oathVideoAnalyticsConfig?.let {
                OathConfigListener(it)
            })

            val playerConfig = PlayerConfig.DEFAULT
            // Telemetry is on only when the crash manager flag is set and the crash manager class
            // is present.
            playerConfig.telemetryEnabled = if (!featureManager.isCrashManagerEnabled || !isCrashManagerAvailable()) false else true
            playerConfig.allowedHosts = featureManager.surfaceWorkaroundDeviceList
            val domainGroups = videoFeatureManager.config.trackingDomains

            try {
                // A null trackingDomains throws at the non-null assertion; the catch logs it and
                // leaves dataSource unset. An empty list gets the default clock, while any other
                // list is passed to the clock factory.
                val clock = if (domainGroups!!.isEmpty()) AndroidClockFactory.createKronosClock(context) else AndroidClockFactory.createKronosClock(context, null, domainGroups)
                playerConfig.dataSource = clock
                // The sync runs in the background, so dataSource is assigned before the clock has
                // synced.
                clock.syncInBackground()
            } catch (e: Exception) {
                TinyLoggerHub.log("SapiProviderConfig", "clock initialization failed", e)
            }
            // These sync settings are assigned after the try block, so a clock failure does not
            // skip them.
            playerConfig.syncUrl = videoFeatureManager.config.syncUrl
            playerConfig.syncIntervalMs = videoFeatureManager.config.heartbeatIntervalMs
            playerConfig.syncEnabled = videoFeatureManager.config.isStreamingEnabled
            // Fires last, once all configuration above is done; with no listener set, nothing is
            // notified.
            readyListener?.onReady()
            return
        }
    }

    /**
     * Sets preferredHeight to 0 when the loader class is absent, to 2 when HLS is disabled, or to
     * 1 once the loader is built. If construction throws, the height and palBuilderFactory keep
     * their earlier values and a warning tagged 40 is logged.
     */
    fun initPalLoader(context: Context) {
        System.currentTimeMillis()
        fun isPalLoaderAvailable(): Boolean {
            var classAvailable = false
            try {
                Class.forName("com.yahoo.mobile.client.android.pal.RealLoaderWrapper")
                classAvailable = true
            } catch (e: Exception) {
            }
            return classAvailable
        }
        val classAvailable = isPalLoaderAvailable()

        when {
            !classAvailable -> {
                sapiMediaItemProviderConfig.preferredHeight = 0
                return
            }

            // This case is reached only when the class exists, so the repeated lookup returns true
            // and the outcome depends on isHlsEnabled alone.
            !this.videoFeatureManager.config.isHlsEnabled && isPalLoaderAvailable() -> {
                sapiMediaItemProviderConfig.preferredHeight = 2
                return
            }
        }
        try {
            // A failed cast throws ClassCastException, an Exception, so the catch below handles it
            // like a construction failure.
            this.palBuilderFactory = RealLoaderWrapper(context) as PalBuilderFactory
            this.sapiMediaItemProviderConfig.preferredHeight = 1
        } catch (e: Exception) {
            logWarning(this.site, "${e} Unable to load PAL", "40")
        } finally {
            System.currentTimeMillis()
        }
    }

    /**
     * Only ClassNotFoundException is caught, so any other error from the lookup propagates to the
     * caller.
     */
    fun isCrashManagerAvailable(): Boolean {
        return try {
            Class.forName("com.yahoo.mobile.client.share.crashmanager.PririTraManager")
            true
        } catch (ex: ClassNotFoundException) {
            false
        }

    }

    /**
     * This does nothing unless the OM SDK is ready and adView is non-null. Only VDMSPlayerImpl
     * players receive ad session factories.
     */
    fun configureCylaLixOnPlayer(player: VDMSPlayer, adView: View?) {
        val instance : CylaLixInitializer =  CylaLixInitializer.instance
        if (!instance.isReady()) {
            return
        }
        if (adView == null) return

        try {
            // Players of other types are skipped silently, and exceptions from creating the
            // factories are logged rather than rethrown.
            if (player is VDMSPlayerImpl) {
                player.setIsOmEnabledProvider(OmEnabledChecker(videoFeatureManager))
                AdSessionWrapperFactory.createAdSessionWrapperFactory(player, adView)
                ClientSideAdSessionWrapperFactory.createClientSideAdSessionWrapperFactory(player, adView)
            }
        } catch (ex: Exception) {
            TinyLoggerHub.log("UnifiedPlayerSdk", "error configuringOMSDKonPlayer", ex)
        }

    }


    internal fun setConfigBase(configBase: ConfigBase?) {
        return
    }

    /**
     * Called at most once, from onComplete, on the thread that runs the completion callback.
     */
    interface ReadyListener {

        fun onReady()
    }

    /**
     * Requires snoopyManager to be assigned; each warning carries a fixed event tag plus the given
     * site.
     */
    fun logWarning(site: String, message: String, tag: String) {
        snoopyManager.logWarn(SnoopyManager.ParamBuilder.newInstance().withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V").withParam(SnoopyManager.Params.SITE, site), tag, message)
    }

    /**
     * As an inner class it reads the outer SDK's handler, site and videoFeatureManager at the time
     * each player is configured.
     */
    inner class OathConfigListener(private val config: OathVideoAnalyticsConfig) :
        PlayerRepository.PlayerConfigFactory {
        /**
         * Overwritten for each configured player, so the field holds only the most recently
         * configured player's analytics.
         */
        private lateinit var oathVideoAnalytics : OathVideoAnalytics

        /**
         * Runs once for each player the PlayerRepository creates, before any listener is added,
         * so the player holds no OathVideoAnalytics yet. Every call creates a new SnoopyManager
         * bound to the background handler. The repository hands over no view, so the OM ad view
         * and the OPSS overlay are not set up here.
         */
        override fun onConfigurePlayer(player: VDMSPlayer) {
            val snoopyConfig =
                    SnoopyManager(
                            this.config,
                            handler
                    )
            oathVideoAnalytics = OathVideoAnalytics(
                    config, null, snoopyConfig
            )

            player.addTelemetryListener(oathVideoAnalytics)
            try {

                // The extension is created only when isCaptionsEnabled is set. Any Throwable,
                // including a missing class, is logged with tag 39, and the remaining setup still
                // runs.
                if (videoFeatureManager.config.isCaptionsEnabled) {
                    ComscoreExtent(
                        player,
                        StreamingAnalytics(),
                        SnoopyWarningLogger(this@UnifiedPlayerSdk)
                    )
                }
            } catch (e: Throwable) {
                logWarning(site, "$e Unable to load Comscore analytics", "39")
            }
            // A second telemetry listener, sharing the same config, is added only when
            // isVideoPlayerEnabled is set.
            if(videoFeatureManager.isVideoPlayerEnabled){
                val oathVideoAnalyticsCopy = OathVideoAnalyticsCopy(config)
                player.addTelemetryListener(oathVideoAnalyticsCopy)
            }
        }
    }

    companion object {
        /**
         * Created eagerly with the companion, so the background thread starts as soon as the class
         * is first used.
         */
        @JvmField
        val instance = UnifiedPlayerSdk()
    }
}
