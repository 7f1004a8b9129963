/*
 * Holds the process-wide video SDK singleton, whose construction starts a background handler
 * thread and creates the config-completion listener. The full init fills the unified player SDK's
 * feature, analytics, SAPI and OkHttp objects, and then calls initialize, which builds the
 * dependency component, the VideoConfig and the system receivers. One-time set-up of Nielsen,
 * CYLALIX and the player crash-manager flag runs either at the end of init or later from the
 * completion listener once the feature config reports finished, with isInitialized guarding it.
 * Toolboxes, their builders and players are tracked in WeakHashMaps keyed by container or toolbox,
 * so an entry does not keep its key alive. Many getters read mVideoSdkComponent, so
 * buildComponentAndInject or setComponent must run before them.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.comscore.streaming.StreamingAnalytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dratemex.mobile.client.android.comscore.ComscoreExtent;
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup;
import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics;
import com.dratemex.mobile.client.android.om.AdSessionWrapperFactory;
import com.dratemex.mobile.client.android.om.clientsideom.ClientSideAdSessionWrapperFactory;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk;
import com.dratemex.mobile.client.android.unifiedplayer.ui.CrashManagerEnabledCheck;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider;
import com.yahoo.mobile.client.android.OathVideoAnalytics;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.OathVideoAnalyticsCopy;
import com.yahoo.mobile.client.android.analtyics.skyhigh.SkyhighInit;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxActivityCallbacks;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxDisplayChangedReceiver;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxNetworkChangeReceiver;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxVolumeChangedReceiver;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerYVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;

import media.perf.metrics.timing.util.PerfTimer;
import app.fonts.RobotoTextViewHelper;
import app.comscore.SnoopyWarningLogger;
import video.sdk.config.ConfigBase;
import video.sdk.config.VideoConfig;
import video.player.config.AbstractVideoConfig;
import video.player.config.FeatureManager;
import app.log.RateLimitConfig;
import app.log.RateLimitingLogListener;
import app.log.SystemTimeProvider;
import app.cylalix.bridge.ExceptionLogger;
import app.log.TinyLoggerHub;
import sapi.mediaitem.fetch.SapiMediaItemDelegate;
import app.display.RandomHolder;
import app.cylalix.CylaLixInitializer;
import app.player.config.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The class encapsulating methods and classes that are required to play a video through {@link YVideoToolbox}
 */
public class YVideoSdk {
    /**
     * The shared instance of VSDK.
     */
    public static final YVideoSdk INSTANCE = new YVideoSdk();

    /**
     * Log tag for TinyLoggerHub messages; the Nielsen listener class also reads it.
     */
    public static final String TAG = YVideoSdk.class.getSimpleName();

    public static final RandomHolder RANDOM_GENERATOR = new RandomHolder();

    /**
     * Maps each container view to the toolbox last registered in it; the value is itself a
     * WeakReference, so neither the container nor the toolbox is held strongly here, and
     * cleanupPreviousInstanceFrom reads it to destroy the earlier toolbox.
     */
    @NonNull
    public final WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> mToolboxInstances;
    /**
     * Builder for each toolbox, set by registerToolboxLoader and dropped by
     * cleanupPreviousInstanceFrom; initialize hands this same map instance, with the other two, to
     * YToolboxActivityCallbacks.
     */
    @NonNull
    public final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> mToolboxLoaders;
    /**
     * Player for each toolbox, set by registerToolboxPlayer and removed together with the
     * toolbox's other entries.
     */
    @NonNull
    public final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> mToolboxPlayers;
    /**
     * Toolboxes added through registerPlayer; initialize passes iteratorStrong() from this list to
     * the network, volume and display receivers.
     */
    @NonNull
    public final WeakCopyOnWriteList<YVideoToolbox> mManagedPlayers;
    /**
     * Built by buildComponentAndInject or replaced through setComponent; it is null until one of
     * them runs, and logWarning checks for that case.
     */
    @NonNull
    public YVideoSdkComponent mVideoSdkComponent;
    /**
     * Created once in initialize, and its null value is what lets initialize run its set-up, so a
     * setConfig call before initialize makes initialize skip all of it.
     */
    @NonNull
    public VideoConfig mConfig;
    /**
     * Started at background priority when the singleton is constructed; its looper backs
     * mBackgroundHandler, where Nielsen creation is posted.
     */
    @NonNull
    public final HandlerThread mBackgroundLooperThread;
    @NonNull
    public Looper mBackgroundLooper;
    @NonNull
    public Handler mBackgroundHandler;
    /**
     * Created by initialize from getOathVideoAnalyticsConfig(siteId) or set by setSnoopyManager;
     * logWarning sends nothing while it is null.
     */
    @Nullable
    public SnoopyManager snoopyManager;
    /**
     * Replaced by each pass through init's first-time block with a module holding an empty icon
     * controller list, unless registerLightboxToolbarModule sets another one afterwards.
     */
    @Nullable
    public LightboxToolbarModule lightboxToolbarModule;
    /**
     * Becomes true when the one-time Nielsen, CYLALIX and crash-flag set-up runs, from init or
     * from the completion listener; init skips its whole set-up block once it is true.
     */
    public boolean isInitialized = false;
    /**
     * Starts as a mutable empty list; registerContextualManagers swaps in an unmodifiable view of
     * the caller's list.
     */
    public List<ContextualManager> contextualManagers;

    /**
     * Static, but assigned in the instance initializer, so it refers to the singleton; it is given
     * to CommonModule and also called from the OathFeatureProvider callback in init.
     */
    @Nullable
    public static AbstractVideoConfig.CompletionListener mConfigSetupListener;

    /**
     * Written on the background thread by the task that initializeNielsenSdk posts;
     * getNielsenAnalytics returns null until that task has run.
     */
    @Nullable
    public Object nielsenAnalytics;

    /**
     * Makes initializeCastManager call CastManager.initialize at most once.
     */
    public boolean castInitialized;
    /**
     * Overwritten by every init call, including one that skips the set-up because isInitialized is
     * already true.
     */
    public ConfigBase analyticsConfig;
    /**
     * Set only by an init call that passes the isInitialized check; it is used as the site in
     * CYLALIX and Comscore warnings and by the no-argument getOathVideoAnalyticsConfig.
     */
    public String siteId;

    /**
     * Static provider registered by the app through registerVSDKConfigProvider; it may be null.
     */
    @Nullable
    public static AbstractVideoConfig mClientConfigProvider;

    /**
     * @return the only instance of VSDK
     */
    @NonNull
    public static YVideoSdk getInstance() {
        return INSTANCE;
    }

    {
        // Instance initializer that runs when INSTANCE is constructed during class initialization,
        // so the background thread exists as soon as the class is first used.
        contextualManagers = new ArrayList<>();
        String constructorMessage = "YVideoSDK constructor for" + this;
        mToolboxInstances = new WeakHashMap<>();
        mToolboxLoaders = new WeakHashMap<>();
        mToolboxPlayers = new WeakHashMap<>();
        mManagedPlayers = new WeakCopyOnWriteList<>();
        mBackgroundLooperThread = new HandlerThread("YVideoSDK Background", Process.THREAD_PRIORITY_BACKGROUND);
        mBackgroundLooperThread.start();
        // getLooper blocks until the started thread has prepared its looper, so start must come
        // first; the handler then posts work onto that thread.
        mBackgroundLooper = mBackgroundLooperThread.getLooper();
        mBackgroundHandler = new Handler(mBackgroundLooper);
        // Runs when config set-up completes; the isInitialized check means it does the one-time
        // set-up only if init has not already done it, and only after the config reports finished.
        mConfigSetupListener = new AbstractVideoConfig.CompletionListener() {
            @Override
            public void onComplete() {
                getFeatureManager().isConfigFinished();
                if (getFeatureManager().isConfigFinished() && !isInitialized) {
                    isInitialized = true;
                    // Passes null, so initializeNielsenSdk returns without creating Nielsen on
                    // this path; only init supplies a config.
                    initializeNielsenSdk(null);
                    initializeCYLALIX();
                    // Crash reporting in the player is switched on only if the crash-manager
                    // feature flag is on and the component reports the crash manager available.
                    com.dratemex.mobile.client.android.player.PlayerConfig.DEFAULT.setEnablePririTraManager(getPririTraManagerAvailable());
                }
            }
        };
    }

    /**
     * Builds a fresh component on each call, replacing any earlier one; CommonModule receives the
     * same completion listener the instance initializer made.
     */
    public void buildComponentAndInject(Application application) {
        mVideoSdkComponent = DaggerYVideoSdkComponent.builder()
                                            .yVideoSdkAppModule(new YVideoSdkAppModule(this, application))
                                            .commonModule(new CommonModule(mConfigSetupListener))
                                            .build();
    }

    @NonNull
    public YVideoSdkComponent component() {
        return mVideoSdkComponent;
    }

    /**
     * Any Throwable, including an Error raised while loading a Comscore class, is caught and
     * logged with code 39, so player set-up continues; failures inside ComscoreExtent later go
     * through the logger with code 40.
     */
    public void possiblyConfigureComscoreOnPlayer(@NonNull VDMSPlayer player) {
        try {
            // If the component is unset, getFeatureManager throws and that exception also lands in
            // the catch below.
            if (getFeatureManager().config.isComScoreEnabled()) {
                StreamingAnalytics streamingAnalytics = new StreamingAnalytics();
                final SnoopyWarningLogger logger = new SnoopyWarningLogger() {
                    @Override
                    public void logSnoopyWarning(Throwable throwable) {
                        // Reads siteId when the warning is logged, not when the player was
                        // configured.
                        logWarning(YVideoSdk.this.siteId, throwable.toString() + " Exception in ComscoreExtent", "40");
                    }
                };
                new ComscoreExtent(player, streamingAnalytics, logger);
            }
        } catch(Throwable t) {
            logWarning("", t.toString() + " Unable to load Comscore analytics", "39");
        }
    }

    public YVideoErrorCodes getYVideoErrorCodes() {
        return mVideoSdkComponent.getYVideoErrorCodes();
    }

    // CYLALIX

    private void initializeCYLALIX() {
        // Any Exception is only logged, so the caller's one-time set-up still goes on to set the
        // crash-manager flag.
        try {
            initializeCYLALIXInTry();
        } catch (Exception e) {
            TinyLoggerHub.Companion.log(TAG, "unexpected error initializing CYLALIX", e);
        }
    }
    /**
     * Returns early if the shared initializer already ran, so calling this again, from init() and
     * from the config listener, initializes CYLALIX at most once.
     */
    private void initializeCYLALIXInTry() {
        CylaLixInitializer cylaLix = CylaLixInitializer.instance;
        if (cylaLix.getInitialized()) {
            return;
        }
        // Passes this::logWarning, so the initializer's warnings go through this SDK's Snoopy
        // path.
        cylaLix.initialize(getFeatureManager(), component().getContext(), siteId,
                this::logWarning);
    }

    public void configureOMSDKonPlayer(final VDMSPlayer player, final View rootView) {
        // Players configured before CYLALIX is ready get no ad session wrappers; there is no later
        // retry from here.
        if (!CylaLixInitializer.instance.isReady()) {
            return;
        }
        try {
            IsOMEnabledProviderImpl provider = new IsOMEnabledProviderImpl(getFeatureManager());
            // The cast assumes every player passed in is a VDMSPlayerImpl; any other type throws
            // ClassCastException, which the catch logs as code "37".
            VDMSPlayerImpl videoPlayer = (VDMSPlayerImpl) player;
            videoPlayer.setIsOmEnabledProvider(provider);
            // Both the standard and the client-side ad session wrapper factories are created for
            // the same player and view; rootView is null when called from
            // OathAnalyticsPlayerConfigFactory.
            AdSessionWrapperFactory.createAdSessionWrapperFactory(player, rootView);
            ClientSideAdSessionWrapperFactory.Companion.createClientSideAdSessionWrapperFactory(player, rootView);
        } catch (Exception e) {
            logWarning(siteId, e.toString() + " Unable to configure CYLALIX on player", "37");
            // A failure is logged twice: once to Snoopy with code 37 and once to TinyLoggerHub
            // along with the exception.
            TinyLoggerHub.Companion.log(TAG, "error configuring cylalix on player", e);
        }
    }


    // Nielsen

    private boolean shouldInitializeNielsenSdk(final ConfigBase oathVideoAnalyticsConfig) {
        // True only when Nielsen is enabled and a non-null config is given.
        return getFeatureManager().isNielsenEnabled() && oathVideoAnalyticsConfig != null;
    }

    public void initializeNielsenSdk(final ConfigBase oathVideoAnalyticsConfig) {
        // A null config returns before the feature check.
        if (oathVideoAnalyticsConfig == null || !shouldInitializeNielsenSdk(oathVideoAnalyticsConfig)) return;
        // Creation is posted to the background thread, so nielsenAnalytics is still null when this
        // returns, and each call posts a new task that replaces the field.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // component() and its context are read on the background thread when the task
                // runs, not when it is posted.
                nielsenAnalytics = new NielsenAnalytics(component().getContext(), oathVideoAnalyticsConfig,
                        new NielsenAnalytics.EventListener() {
                            @Override
                            public void onEvent(Map<String, String> map) {
                                map.toString();
                            }
                        });
            }
        });
    }

    // YCM
    private void setYCMTags() {
        // Called from initialize right after the component is built, because
        // getPririTraManagerAvailable reads it; it adds the SDK version tag only when the crash
        // manager is available.
        if (getPririTraManagerAvailable()) {
            PririTraManager.setTag("vsdk-version", "8.17.2");
        }
    }

    /**
     * The feature flag is checked first, so the component's availability is not queried when the
     * flag is off.
     */
    public boolean getPririTraManagerAvailable() {
        if (!getFeatureManager().isCrashManagerEnabled()) {
            return false;
        }
        return mVideoSdkComponent.getIsPririTraManagerAvailable();
    }

    /**
     * Same as the full init but with no ready callback.
     */
    @Deprecated
    public void init(Application app, String siteId, int yvapId, String devType, final ConfigBase oathVideoAnalyticsConfig) throws IllegalArgumentException {
        init(app, siteId, yvapId, devType, oathVideoAnalyticsConfig, null);
    }

    /**
     * A first call validates input, builds the unified player SDK's objects if that SDK is not yet
     * initialized, then runs initialize and possibly the one-time set-up; calls made after
     * isInitialized is true only store the analytics config. An empty devType or siteId, or a zero
     * yvapId, throws IllegalArgumentException after a warning with code 29, 28 or 26; the yvapId
     * check runs after initialize, so the component, config and receivers already exist by then
     * and isInitialized stays false.
     */
    public void init(Application app, String siteId, int yvapId, String devType, final ConfigBase oathVideoAnalyticsConfig, UnifiedPlayerSdk.ReadyListener callback) throws IllegalArgumentException {
        analyticsConfig = oathVideoAnalyticsConfig;
        // isInitialized is set only once the config has finished, so a second init call before
        // then runs this block again; initialize itself is guarded by mConfig.
        if (!isInitialized) {
            long startTime = SystemClock.elapsedRealtime();
            this.siteId = siteId;
            UnifiedPlayerSdk unifiedPlayerSdk = UnifiedPlayerSdk.instance;
            unifiedPlayerSdk.configBase = oathVideoAnalyticsConfig;
            unifiedPlayerSdk.context = app;
            unifiedPlayerSdk.readyListener = callback;
            // This depends on the player SDK's own flag, not on this class's; when that flag is
            // set, the else branch only fires the ready callback.
            if (!unifiedPlayerSdk.initialized) {
                // Both checks share one buffer and each throws right after its append, so the
                // message holds one reason; for example, an empty devType gives "Failed to load
                // video with reason: Invalid devType: ".
                StringBuffer reasonBuffer = new StringBuffer("Failed to load video with reason: ");
                if (TextUtils.isEmpty(devType)) {
                    String reason = reasonBuffer.append("Invalid devType: ").append(devType).toString();
                    unifiedPlayerSdk.logWarning(siteId, reason, "29");
                    throw new IllegalArgumentException(reason);
                }
                if (TextUtils.isEmpty(siteId)) {
                    String reason = reasonBuffer.append("Invalid siteId: ").append(siteId).toString();
                    unifiedPlayerSdk.logWarning(siteId, reason, "28");
                    throw new IllegalArgumentException(reason);
                }
                unifiedPlayerSdk.site = siteId;
                // FeatureProvider is created before FeatureManager, and VideoConfig after both,
                // because each constructor takes the object made just before it.
                // The config's completion runs the player SDK's one-time set-up, then this SDK's.
                unifiedPlayerSdk.featureConfig = new OathFeatureProvider(unifiedPlayerSdk.context.getApplicationContext(),
                        () -> {
                            unifiedPlayerSdk.completionListener.onComplete();
                            mConfigSetupListener.onComplete();
                        }, "vsdk-android", "8.17.2");
                unifiedPlayerSdk.featureManager = new com.dratemex.mobile.client.android.videoconfig.config.FeatureManager(unifiedPlayerSdk.context.getApplicationContext(),
                        unifiedPlayerSdk.featureConfig, GoogleApiAvailability.getInstance());
                // A rate-limiting listener is added to the default logger only when the crash
                // manager is available, so TinyLoggerHub messages reach the exception logger under
                // the feature provider's rate limits.
                if (unifiedPlayerSdk.isCrashManagerAvailable()) {
                    TinyLoggerHub logger = TinyLoggerHub.Companion.getDEFAULT();
                    RateLimitConfig rateLimitConfig = unifiedPlayerSdk.featureManager.getFeatureProvider().getTinyRateLimitingLoggerConfig();
                    logger.getListeners().add(new RateLimitingLogListener(rateLimitConfig, new ExceptionLogger(new CrashManagerEnabledCheck(unifiedPlayerSdk)), new SystemTimeProvider()));
                }
                // This config gets the site, yvapId and devType here and is also set below as
                // PlayerConfig's context holder.
                OathVideoConfig videoConfig = new OathVideoConfig(unifiedPlayerSdk.context.getApplicationContext(), 1);
                unifiedPlayerSdk.oathVideoConfig = videoConfig;
                videoConfig.setAppParameters(siteId, yvapId, devType);
                OathVideoAnalyticsConfig.Builder builder = OathVideoAnalyticsConfig.builder().setAppName(siteId);
                // The player SDK's analytics host is the feature manager's log video direct URL,
                // unlike getOathVideoAnalyticsConfig, which uses the BATS host.
                OathVideoAnalyticsConfig config = builder.setHostName(unifiedPlayerSdk.featureManager.getLogVideoDirectUrl()).build();
                // This SnoopyManager belongs to the player SDK and runs on its handler; it is
                // separate from this class's snoopyManager field.
                SnoopyManager manager = unifiedPlayerSdk.snoopyManager = new SnoopyManager(config, unifiedPlayerSdk.handler);
                unifiedPlayerSdk.skyhighInit = new SkyhighInit(unifiedPlayerSdk.context, unifiedPlayerSdk.featureManager,
                        manager, unifiedPlayerSdk.oathVideoConfig, unifiedPlayerSdk.palBuilderFactory);
                // The player SDK's SAPI config: what the media item fetches and the OkHttp client
                // read.
                PlayerConfig providerConfig = PlayerConfig.INSTANCE;
                com.dratemex.mobile.client.android.videoconfig.config.FeatureManager featureManager = unifiedPlayerSdk.featureManager;
                OathVideoConfig oathVideoConfig = unifiedPlayerSdk.oathVideoConfig;
                unifiedPlayerSdk.context.getApplicationContext().getPackageName();
                SkyhighInit skyhighInit = unifiedPlayerSdk.skyhighInit;
                providerConfig.sessionManager = featureManager;
                providerConfig.contextHolder = oathVideoConfig;
                providerConfig.debugEnabled = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) featureManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                providerConfig.adsResolverListener = skyhighInit;
                String initMessage = "init success with skyhighAdsDelegateResolverListener = " + skyhighInit;
                // Runs after the session manager, context holder, debug flag and ads resolver
                // listener are set on the config it receives; bucketGroup is assigned only after
                // this call, and the player repository then shares the same OkHttp client.
                SapiOkHttp.init(PlayerConfig.INSTANCE);
                PlayerRepository.INSTANCE.setOkHttpClient(SapiOkHttp.getInstance().getClient());
                // The bucket group is always PROD here.
                BucketGroup bucketGroup = BucketGroup.PROD;
                providerConfig.bucketGroup = bucketGroup;
            } else {
                // With the player SDK already initialized, none of the objects above are rebuilt
                // and the new siteId, yvapId and devType are not applied to them.
                if (callback != null) {
                    callback.onReady();
                }
                String.format(Locale.US,
                        "VideoSDK already initialized, trying to re-init with siteId=%s, devType=%s", siteId, devType);
            }

            // initialize returns at once if mConfig already exists, for example after
            // init(Application) or setConfig, and then these siteId, yvapId and devType values are
            // not applied to mConfig.
            initialize(app, siteId, yvapId, devType);

            assertMandatoryFields(siteId, yvapId, devType);

            assertExoplayerUpdates();

            // When the config has not finished yet, this set-up is left to mConfigSetupListener.
            if (getFeatureManager().isConfigFinished()) {
                isInitialized = true;
                initializeNielsenSdk(oathVideoAnalyticsConfig);
                initializeCYLALIX();
                com.dratemex.mobile.client.android.player.PlayerConfig.DEFAULT.setEnablePririTraManager(getPririTraManagerAvailable());
            }

            // A new module with an empty icon controller list replaces any module registered
            // before this call.
            ArrayList<LightboxToolbar.IconController> controllerList = new ArrayList<LightboxToolbar.IconController>();
            lightboxToolbarModule = new LightboxToolbarModule(controllerList);

            RobotoTextViewHelper.yahooFontsEnabled = true;
            // Elapsed monotonic time since the start of this block is recorded under VideoSdkInit;
            // a failed validation throws before anything is recorded.
            long runTime = SystemClock.elapsedRealtime() - startTime;
            PerfTimer.record("VideoSdkInit", runTime);
        } else {
            logWarningOnConsole(String.format(Locale.US, "VideoSDK already initialized, trying to re-init with siteId=%s, yvapId=%d, devType=%s", siteId, yvapId, devType));
        }
    }

    /**
     * Skips init's validation, the player SDK set-up and the one-time set-up, and calls initialize
     * with site "testSite", yvapId 0 and a null language; after this, mConfig exists, so a later
     * full init does not update it.
     */
    public void init(Application app) {
        initialize(app, "testSite", 0, null);
    }

    /**
     * mConfig is null before initialize runs, so this needs initialize to have created it.
     */
    public void setAppConfiguration(String siteId, int yvapId, String devType) {
        mConfig.updateSiteInfo(siteId, yvapId, devType);
    }

    /**
     * Passes a null analytics config and no callback, so Nielsen is not created on this path.
     */
    @Deprecated
    public void init(Application app, String siteId, int yvapId, String devType) throws IllegalArgumentException {
        init(app, siteId, yvapId, devType, null);
    }

    /**
     * Does its set-up only while mConfig is null, so later calls change nothing. The component is
     * built first because setYCMTags, the VideoConfig and getOathVideoAnalyticsConfig all read it.
     */
    public void initialize(@NonNull Application application, @NonNull final String siteId, final int yvapId, @Nullable final String language) {

        if (mConfig == null) {
            buildComponentAndInject(application);
            setYCMTags();

            mConfig = new VideoConfig(application.getApplicationContext(), 1, getFeatureManager());
            mConfig.updateSiteInfo(siteId, yvapId, language);

            // Uses the siteId argument, not the field, with the BATS host from the feature
            // manager.
            snoopyManager = new SnoopyManager(getOathVideoAnalyticsConfig(siteId));

            // The callbacks get the same map instances this class keeps filling, so they see later
            // registrations.
            application.registerActivityLifecycleCallbacks(
                    new YToolboxActivityCallbacks(mToolboxInstances,
                                                  mToolboxLoaders,
                                                  mToolboxPlayers));
            // Connectivity and volume-change broadcasts are registered on the application, and
            // each receiver gets mManagedPlayers.iteratorStrong() as returned at this call.
            application.registerReceiver(new YToolboxNetworkChangeReceiver(mManagedPlayers.iteratorStrong()),
                                         new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            application.registerReceiver(new YToolboxVolumeChangedReceiver(mManagedPlayers.iteratorStrong()),
                                         new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
            DisplayManager displayManager = (DisplayManager) application.getApplicationContext()
                                                                        .getSystemService(Context.DISPLAY_SERVICE);
            // A null handler makes display callbacks arrive on the looper of the thread calling
            // initialize.
            displayManager.registerDisplayListener(new YToolboxDisplayChangedReceiver(mManagedPlayers.iteratorStrong()), null);
            // The pop-out and cast pop-out managers come from the component and are registered for
            // activity lifecycle callbacks too.
            application.registerActivityLifecycleCallbacks(component().getPopOutManager());
            application.registerActivityLifecycleCallbacks(component().getCastPopoutManager());
        }
    }

    public Handler getBackgroundHandler() {
        return mBackgroundHandler;
    }

    public Looper getBackgroundLooper() {
        return mBackgroundLooper;
    }

    @Deprecated
    public SapiService getNetworkHelper() {
        return mVideoSdkComponent.getNetworkHelper();
    }

    @Deprecated
    public YVideoOkHttp getVideoOkHttp() {
        return mVideoSdkComponent.getVideoOkHtttp();
    }

    public YSystemClosedCaptionSupport getClosedCaptionSupport() { return mVideoSdkComponent.getClosedCaptionSupport(); }

    public PopOutManager getPopOutManager() {
        return mVideoSdkComponent.getPopOutManager();
    }

    public CastPopoutManager getCastPopoutManager() {
        return mVideoSdkComponent.getCastPopoutManager();
    }

    public VideoCacheManager getVideoCacheManager() {
        return mVideoSdkComponent.getVideoCacheManager();
    }

    public SapiMediaItemDelegate getMediaItemDelegate() {
        // The cast assumes that the component's delegate is a SapiMediaItemDelegate; any other
        // type throws ClassCastException.
        return (SapiMediaItemDelegate) mVideoSdkComponent.getMediaItemDelegate();
    }

    /**
     * Returns null whenever Lightray is disabled in config, without asking the component for its
     * Lightray object.
     */
    public Object getLightraySdk() {
        if (!getFeatureManager().config.isLightrayEnabled()) {
            return null;
        }
        return mVideoSdkComponent.getLightraySdk();
    }

    @NonNull
    public FeatureManager getFeatureManager() {
        return mVideoSdkComponent.getFeatureManager();
    }

    @NonNull
    public WeakCopyOnWriteList<YVideoToolbox> getManagedPlayers() {
        return mManagedPlayers;
    }

    /**
     * Removing first keeps a player from being listed twice when it is registered again.
     */
    public void registerPlayer(@NonNull YVideoToolbox player) {
        mManagedPlayers.removeStrong(player);
        mManagedPlayers.addStrong(player);
    }

    public void unregisterPlayer(@NonNull YVideoToolbox player) {
        mManagedPlayers.removeStrong(player);
    }

    /**
     * Replaces any toolbox already mapped to the container without destroying it;
     * cleanupPreviousInstanceFrom is what destroys the old one.
     */
    public void registerToolboxWith(@NonNull ViewGroup container,
                                    @NonNull YVideoToolboxWithActivity instance) {
        mToolboxInstances.put(container, new WeakReference<>(instance));
        registerPlayer(instance);
    }

    public void registerToolboxLoader(@NonNull YVideoToolboxWithActivity instance,
                                      @NonNull YVideoPlayerBuilder yVideoPlayerBuilder) {
        mToolboxLoaders.put(instance, yVideoPlayerBuilder);
    }

    /**
     * Does nothing when no toolbox is mapped or its reference has been cleared, and then a stale
     * entry stays in the map; otherwise it destroys the toolbox and removes its entries from all
     * three maps, leaving mManagedPlayers untouched.
     */
    public void cleanupPreviousInstanceFrom(@NonNull ViewGroup container) {
        WeakReference<YVideoToolboxWithActivity> previousInstance = mToolboxInstances.get(container);
        YVideoToolboxWithActivity toDestroy = null;
        if (previousInstance != null) {
            toDestroy = previousInstance.get();
        }
        if (toDestroy != null) {
            toDestroy.destroy();
            mToolboxInstances.remove(container);
            mToolboxLoaders.remove(toDestroy);
            mToolboxPlayers.remove(toDestroy);
        }
    }

    public void registerToolboxPlayer(@NonNull YVideoToolboxWithActivity instance,
                                      @NonNull YVideoPlayer yVideoPlayer) {
        mToolboxPlayers.put(instance, yVideoPlayer);
    }

    /**
     * Returns null both when nothing is registered for the view and when the registered toolbox
     * has been garbage-collected.
     */
    @Nullable
    public YVideoToolboxWithActivity getContainerToolbox(ViewGroup viewGroup) {
        WeakReference<YVideoToolboxWithActivity> instance = mToolboxInstances.get(viewGroup);
        YVideoToolboxWithActivity activity = null;
        if (instance != null) {
            activity = instance.get();
        }

        return activity;
    }

    @Nullable
    public YVideoPlayerBuilder getToolboxBuilder(@NonNull YVideoToolboxWithActivity instance) {
        return mToolboxLoaders.get(instance);
    }

    @Nullable
    public YVideoPlayer getToolboxPlayer(@NonNull YVideoToolboxWithActivity instance) {
        return mToolboxPlayers.get(instance);
    }

    @NonNull
    public OathVideoAnalyticsConfig getOathVideoAnalyticsConfig(@NonNull final String appName) {
        return OathVideoAnalyticsConfig.builder()
                                       .setAppName(appName)
                                       .setHostName(getFeatureManager().getBatsHost())
                                       .build();
    }

    @NonNull
    public OathVideoAnalyticsConfig getOathVideoAnalyticsConfig() {
        // siteId is null until an init call passes the isInitialized check and sets it.
        return getOathVideoAnalyticsConfig(siteId);
    }

    @NonNull
    public VideoConfig getConfig() {
        return mConfig;
    }

    @Nullable
    public AbstractVideoConfig getVSDKConfigProvider() {
        return mClientConfigProvider;
    }

    public static void registerVSDKConfigProvider(@Nullable AbstractVideoConfig configProvider) {
        mClientConfigProvider = configProvider;
    }

    public YVideoPlayerBuilder loadVideoWithInputOptions(@NonNull InputOptions inputOptions) {
        return new YVideoPlayerBuilder(this, inputOptions);
    }

    /**
     * Start loading a video with a given {@link YVideoState}.
     *
     * The function will set up and configure a {@link YVideoToolbox} object,
     * and used as the state holder and video launcher.
     *
     * @param videoState the {@link YVideoState} used for video playback
     * @return the callback to retrieve the {@link YVideoToolbox} instance
     */
    @NonNull
    public YVideoPlayerBuilder loadVideoWithState(@NonNull YVideoState videoState,
                                                  @NonNull String locationRef) {
        return new YVideoPlayerBuilder(this, videoState, locationRef);
    }

    /**
     * Method is used to pass in opaque configuration for Oath video analytics to be used.
     *
     * Should be called before any @YVideoPlayerBuilder.load() call so configuration
     * can be passed to player as it is created.
     * @param oathVideoAnalyticsConfig to use with or null to disable.
     */
    public void setOathPlayerUiAnalytics(@Nullable
                                                 OathVideoAnalyticsConfig oathVideoAnalyticsConfig) {
        // null clears the factory, so players created afterwards get no analytics, CYLALIX or
        // Comscore set-up from OathAnalyticsPlayerConfigFactory.
        if (oathVideoAnalyticsConfig == null) {
            PlayerRepository.INSTANCE.setPlayerConfigFactory(null);
        } else {
            PlayerRepository.INSTANCE.setPlayerConfigFactory(
                    new OathAnalyticsPlayerConfigFactory(oathVideoAnalyticsConfig));
        }
    }

    /**
     * Sets whether the player UI allows concurrent video playback.
     *
     * @param allowConcurrentPlayback whether concurrent playback is allowed
     */
    public void setPlayerUiConcurrentVideoPlayback(final boolean allowConcurrentPlayback) {
        PlayerRepository.INSTANCE.setAllowConcurrentVideoPlayback(allowConcurrentPlayback);
    }


    public void registerContextualManagers(@NonNull List<ContextualManager> contextualManagers) {
        // Later changes to the caller's list show through this view, but callers of
        // getContextualManagers cannot modify it.
        this.contextualManagers = Collections.unmodifiableList(contextualManagers);
    }

    /**
     * @return The snoopy manager that needs to be used with VSDK
     */
    @Nullable
    public SnoopyManager getSnoopyManager() {
        return snoopyManager;
    }

    public void setSnoopyManager(@Nullable SnoopyManager manager) {
        snoopyManager = manager;
    }


    public List<ContextualManager> getContextualManagers() {
        return contextualManagers;
    }

    /**
     * @return the Nielsen analytics instance, or null if it was not set up
     */
    @Nullable
    public Object getNielsenAnalytics() {
        return nielsenAnalytics;
    }

    /**
     * Logs before throwing, so the warning is sent even though the caller's stack unwinds.
     */
    public void failWith(@NonNull String siteId, @NonNull String reason, @NonNull String errorCode) throws IllegalArgumentException {
        logWarning(siteId, reason, errorCode);
        throw new IllegalArgumentException(reason);
    }


    private void assertExoplayerUpdates() {
    }

    public void setConfig(@NonNull VideoConfig config) {
        mConfig = config;
    }

    public void setComponent(YVideoSdkComponent resolver) {
        this.mVideoSdkComponent = resolver;
    }

    /**
     * Checks run in the order devType, siteId, yvapId, and the first failure throws, so an empty
     * devType with yvapId 0 reports only code 29.
     */
    private void assertMandatoryFields(String siteId, int yvapId, String devType) throws IllegalArgumentException {
        StringBuffer reasonBuffer = new StringBuffer("Failed to load video with reason: ");
        if(TextUtils.isEmpty(devType)) {
            failWith(siteId, reasonBuffer.append("Invalid devType: ").append(devType).toString(), "29");
        }
        if(TextUtils.isEmpty(siteId)) {
            failWith(siteId, reasonBuffer.append("Invalid siteId: ").append(siteId).toString(), "28");
        }
        if(yvapId == 0) {
            failWith(siteId, reasonBuffer.append("Invalid yvapId: ").append(yvapId).toString(), "26");
        }
    }

    /**
     * Drops the warning when the component or this class's snoopyManager is unset, such as before
     * initialize; otherwise the event carries tag "V" and the given site.
     */
    final void logWarning(final String siteId, String message, String errorCode) {
        final SnoopyManager.DefaultVideoParamProvider paramsProvider = new SnoopyManager.DefaultVideoParamProvider() {
            @Override
            public SnoopyManager.ParamBuilder getDefaultParams() {
                return SnoopyManager.ParamBuilder.newInstance()
                                                 .withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V")
                                                 .withParam(SnoopyManager.Params.SITE, siteId);
            }
        };
        if(mVideoSdkComponent != null && getSnoopyManager() != null) {
            getSnoopyManager().logWarn(paramsProvider.getDefaultParams(),
                    String.valueOf(errorCode),
                    message);
        }
    }

    final void logWarningOnConsole(final String message) {
    }

    public @Nullable LightboxToolbarModule getLightboxToolbarModule() {
        return this.lightboxToolbarModule;
    }

    public void registerLightboxToolbarModule(@NonNull LightboxToolbarModule lightboxToolbarModule) {
        this.lightboxToolbarModule = lightboxToolbarModule;
    }

    /**
     * Initializes casting only when a CastManager exists, it has no cast context yet, the cast
     * feature is on and it has not run before; castInitialized is set before the call, so a
     * failing initialize is not retried.
     */
    public void initializeCastManager(@NonNull Context context) {
        CastManager castManager = CastManager.getInstance();
        if (castManager != null && !castManager.hasCastContext()
                && getFeatureManager().isCastEnabled() && !castInitialized) {
            castInitialized = true;
            castManager.initialize(context);
        }
    }

    /**
     * Player config factory installed by setOathPlayerUiAnalytics; as an inner class, it calls
     * this SDK's CYLALIX, Comscore and feature-manager methods for each player.
     */
    public class OathAnalyticsPlayerConfigFactory implements PlayerRepository.PlayerConfigFactory {
        public final OathVideoAnalyticsConfig config;

        private OathAnalyticsPlayerConfigFactory(OathVideoAnalyticsConfig config) {
            this.config = config;
        }

        /**
         * Runs for each player the PlayerRepository creates. The repository hands over no view, so
         * CYLALIX gets no ad view and the OPSS overlay is not set up here.
         */
        @Override
        public void onConfigurePlayer(VDMSPlayer player) {
            // The analytics listener is added before CYLALIX and Comscore setup; the copy listener
            // is added last and only when its feature is on.
            player.addTelemetryListener(new OathVideoAnalytics(config));
            configureOMSDKonPlayer(player, null);
            possiblyConfigureComscoreOnPlayer(player);

            // The copy listener shares the config object given to the first analytics listener.
            if (getFeatureManager().isVideoPlayerEnabled()) {
                player.addTelemetryListener(new OathVideoAnalyticsCopy(config));
            }
        }
    }
}
