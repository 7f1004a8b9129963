/*
 * Drives one video player through loading, playback, errors, ads and presentation changes, and
 * routes player events to whichever view sink is listening and to instrumentation. The usual path
 * is setVideoInfo, which calls configurePrepare and prepareToLoadVideo and reaches READY_TO_LOAD;
 * play or loadVideo then reaches LOADED and posts startUuidStream to the main thread; setMediaItem
 * and trySetDataSource then create the player, attach the listeners and hand mediaItems to it. The
 * flag isCurrentStreamAnAd is shared state: it picks adSink or contentSink as the target sink, and
 * it picks which saved session (ad or content) the position, completion and repeat helpers use.
 * Errors are kept as a string status code plus fatal and non-fatal flags, which retry,
 * onNetworkChanged and the transport controller read. Presentation changes must run in order:
 * startPresentationTransition, then mapSinksForPresentationTransition, then
 * endPresentationTransition. Subclasses supply createContinuousPlayDelegate.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.OathVideoAnalyticsCopy;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.VideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.AdsTelemetryManager;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.YMultiAudioAvailableListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.MinimalVideoSink;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.TransportController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.SurfaceViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.TextureViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.gl360videosurface.SphericalVideoSurface;
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil;
import com.google.android.exoplayer2.text.Cue;

import app.cymerio.BitmapCallback;
import app.cymerio.PlaybackParameters;
import app.cyvano.data.StreamSyncData;
import app.cyvano.error.PlayerError;
import app.display.DisplayChecker;
import app.log.TinyLoggerHub;
import app.player.events.BufferListener;
import app.player.events.PlayerListener;
import app.player.events.StallListener;
import app.runnable.MainThread;
import app.runnable.SafeRunnable;
import video.sdk.config.VideoConfig;
import video.player.config.FeatureManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public abstract class VideoController implements PlaybackInterface {

    /**
     * Log tag taken from the simple name of the YVideoToolbox type; hasExternalDisplay uses it
     * when logging a display query failure.
     */
    public static final String TAG = YVideoToolbox.class.getSimpleName();

    /**
     * Values for toolBoxState. The Context constructor starts at DESTROYED, initialize moves to
     * INITIALIZED, prepareToLoadVideo moves to READY_TO_LOAD, loadVideo moves to LOADED, and
     * destroy returns to DESTROYED. Both prepareToLoadVideo overloads and playInternal do nothing
     * while the state is DESTROYED, so initialize must run before the first prepare.
     */
    public static final int INITIALIZED = 0;
    public static final int READY_TO_LOAD = 1;
    public static final int LOADED = 2;
    public static final int DESTROYED = 3;

    /**
     * When seek operations occur within this many milliseconds of the current
     * time, they will be considered negligible.
     */
    public static final int SEEK_DELTA = 20;

    // sapi says video is okay to play
    public static final String SAPI_OK = "100";
    public static final String SAPI_OK_MSG = "ready";

    /**
     * Filled by registerPresentationListener and emptied by unregisterPresentationListener. The
     * copy-on-write set ignores a listener that is added twice and lets the set be iterated while
     * it is being changed.
     */
    public final CopyOnWriteArraySet<VideoPresentationListener> presentationListeners = new CopyOnWriteArraySet<>();

    /**
     * Only the application context is kept, and only weakly, so getContext and
     * getApplicationContext return null once it has been collected.
     */
    public WeakReference<Context> mContextRef;

    /**
     * Flag set to true when activity is in the background
     */
    public boolean isInBackground;

    /**
     * Flag indicating that the view size needs to be updated once the window regains focus
     */
    public boolean shouldUpdateViewSizeOnWindowFocused;

    /**
     * Flag set to true when we are paused by lose of focus
     */
    public boolean shouldPlayOnResumeFocus;

    /**
     * Autoplay-pending flag, set by play, playInternal and retry. pauseInternal and both new-item
     * resets clear it. getWillPlayWhenReady and getAutoPlay read it, which decides whether a
     * stream that has not started yet counts as going to play.
     */
    public boolean mAutoPlayNextStream = false;

    /**
     * When true, play skips onUserRequestedPlay, makeActive may resume playback, and
     * onNetworkChanged calls playInternal once connectivity is back. It is also sent as the
     * AUTOPLAY beacon parameter.
     */
    public boolean mAutoplayActive = false;

    public boolean mIsVertical = false;

    /**
     * Starts at 1 and grows by one each time onContentChanged sees the player move to a different
     * media item. It is sent as CONTINUOUS_PLAY_COUNT.
     */
    public int mContinuousPlayCount = 1;

    public VideoConfig mOathVideoConfig;

    /**
     * The item that instrumentation, the error handling and the UI describe. It is assigned only
     * inside updateVideoInfo, so the cue listener's segment titles always follow it.
     */
    public YVideoInfo videoInfo;

    public FeatureManager mFeatureManager;


    // status code error information
    public YVideoErrorCodes videoStatusCodes;

    /**
     * Lifecycle state of the toolbox
     */
    public int toolBoxState;

    /**
     * Timestamp when the toolbox object was initialized.
     */
    public long mInitializeToolboxStart;

    /**
     * Set by playInternal when play is pressed on completed content, so a second press does not
     * start another new session. onPrepareNewItemForPlayback clears it.
     */
    public boolean mReplaying;

    /**
     * Manages the media player instance that this toolbox encapsulates
     */
    public MediaPlayerManager mediaPlayerManager;

    /**
     * Responsible for sending snoopy (general) analytics.
     */
    public SnoopyManager mSnoopyManager;

    public ConnectionManager connectionManager;

    public VideoInstrumentationManager mVideoInstrumentationManager;

    /**
     * Built in the Context constructor; setMediaPlayerListeners attaches it to every new player as
     * a telemetry listener.
     */
    public AdsTelemetryManager adsTelemetryManager;

    /**
     * Receives scrub start and end from the transport controller. play and pause switch its
     * play-after-scrub flag on and off.
     */
    public final YVideoScrubEventListenerImpl mScrubEventListener;

    /**
     * Registered as the first listener on mPlaybackPlayTimeChangedListener in the Context
     * constructor. Its timeout handler turns a stalled content stream into a non-fatal error and
     * skips a stalled ad.
     */
    public StallListener stallListener;

    /**
     * The Event Interface client that the Video Player will talk to.
     */
    public StallListener.StallListenerDispatcher mPlaybackPlayTimeChangedListener;

    /**
     * The Event Interface client that the Video Player will talk to.
     */
    public BufferListener.BufferListenerDispatcher mQosEventListener;

    /**
     * The Event Interface client that the Video Player will talk to.
     */
    public PlayerListener.PlayerListenerDispatcher mPlaybackEventListener;

    /**
     * Created without a looper argument, so it is bound to the looper of the constructing thread;
     * it is passed to the error retry timeout.
     */
    public Handler mHandler;

    /**
     * Started by autoRetryOnEngineNonFatalError and cancelled by cancelErrorRetryRunnable.
     */
    public YAbstractVideoTimeout mErrorRetryTimeout;

    /**
     * Optional. onLoadStart and onVideoMetadataAvailable skip it when it is null.
     */
    public YVideoLoadListener mLoadListener;

    /**
     * Delegate used to fetch sapi media items
     */
    public MediaItemDelegate mSapiMediaItemDelegate;

    /**
     * Null until a playlist exists. setContinuousPlayDelegate sets it and also rebuilds mediaItems
     * from its playlist. onContentChanged creates one directly for channel-based items, and
     * updateInputOptions clears it for a single item.
     */
    public YVideoContinuousPlayDelegate mContinuousPlayDelegate;

    //Keep track of the start of video loading
    public long mLoadOrReloadVideoStartMs;

    /**
     * The time (in milliseconds) to seek to once the player is ready to seek.
     */
    public long seekToTime;

    //Used to set seek time from error state
    public long mSeekToTimeFromError;

    //Used to set seek time from Ad
    public long mSeekToTimeFromAd;

    public boolean mSeekToFromError;

    /**
     * Grows by one per auto retry. loadVideo uses a nonzero value to demand connectivity and to
     * avoid opening another instrumentation session. resetErrorAutoRetryTrackers sets it back to
     * 0.
     */
    public int mLoadVideoRetryCounter;

    /**
     * Last music-stream level compared for reporting, 0 while muted. onVolumeChange is sent only
     * when a newly read level differs from this value.
     */
    public float mReportedAudioLevel;

    /**
     * While set, autoRetryOnEngineNonFatalError does nothing. playInternal clears it after its
     * checks pass. onNetworkChanged reloads the video when it is set and Wi-Fi is not restricted.
     */
    public boolean mInFatalErrorState = false;

    public boolean mInNonFatalErrorState = false;

    /**
     * String code of the last error, or null or empty once cleared. retry branches on "-4",
     * isGoodToPlayNextRelatedVideo excludes "-3" and "33", and the transport controller parses it
     * as an int.
     */
    public String mFatalErrorStatusCode;

    public String currentStreamingUrl;

    /**
     * Latest cues from the player, served to sinks through contentControllerInterface. Caption
     * state resets whenever the player listeners or the listening sink change.
     */
    public List<Cue> currentCaptions;
    public boolean closedCaptionsAvailable;

    /**
     * Makes createOrReuseSurface pick a spherical surface for non-DRM content. clearAd resets it
     * together with mIsAd.
     */
    public boolean mIs360Ad;

    /**
     * Ad flag for the next stream setup. setMediaItem and setCurrentStreamingURL copy it into
     * isCurrentStreamAnAd, which then chooses the target sink.
     */
    public boolean mIsAd;

    /**
     * When set, updateAudioLevels and onSystemVolumeChanged treat every level as 0.
     * applySavedState restores it from the stream the state was captured on.
     */
    public boolean mPlayerIsMuted;

    /**
     * While non-null, the transport controller reports not playing. configurePrepare clears it.
     */
    public Bitmap mSavedStateBitmap;

    public boolean mScrubInProgress;

    /**
     * Given to the current presentation in endPresentationTransition and taken away in
     * startPresentationTransition. Its callback makes the controller active or inactive through
     * setIsActive.
     */
    public VideoPresentation.ActiveStateListener mPresentationActiveStateListener = new VideoPresentation.ActiveStateListener() {
        @Override
        public void onActiveStateChanged(boolean isActive) {
            setIsActive(isActive);
        }
    };

    /**
     * startPresentationTransition records the from and to presentations,
     * mapSinksForPresentationTransition makes the target current, and endPresentationTransition
     * clears both transitioning fields.
     */
    public VideoPresentation currentPresentation;
    public VideoPresentation transitioningFromPresentation;
    public VideoPresentation transitioningToPresentation;

    /**
     * listeningSink is the one sink that is hooked to receive events. hookSink sets it to adSink
     * or contentSink, chosen by getTargetSink from isCurrentStreamAnAd.
     */
    public VideoSink listeningSink;
    public VideoSink contentSink;
    public VideoSink adSink;

    // content and ad sessions
    public YPlaybackSessionState mSavedContentSession;
    /**
     * Paired with mSavedContentSession above, this holds the play position, completion and repeat
     * flag for ads. The getters and setters below pick one of the two sessions through
     * isCurrentStreamAnAd. Both start as fresh instances and are replaced by applySavedState.
     */
    public YPlaybackSessionState mSavedAdSession;

    // If you add a field with content data here, make sure that data is being saved/restored from video state.
    public boolean isCurrentStreamAnAd;

    /**
     * Audio track list restored by applySavedState. If it is still valid when the player reports
     * multiple audio tracks, its selected track is applied once and then marked invalid.
     */
    public MultiAudioInfo mMultiAudioInfoFromState;

    public YAudioManager mAudioManager;

    public Object mLightraySdkObject;

    /**
     * Fans cue events out to the cue listeners of the hooked sinks and holds the segment titles
     * taken from videoInfo.
     */
    public YCueListener cueListener;

    /**
     * The list that trySetDataSource hands to the player. When it is null or empty, setMediaItem
     * falls back to a one-item list built from videoInfo.
     */
    public List<MediaItem> mediaItems;

    /**
     * Read by hasExternalDisplay; any exception from querying it counts as an external display
     * being present.
     */
    public DisplayManager mDisplayManager;

    public ContainerWidthHeightSetter containerWidthHeightSetter;

    public ContainerWidthHeightSetter getContainerWidthHeightSetter() {
        return containerWidthHeightSetter;
    }

    /**
     * Creates a new toolbox.
     *
     * @param context {@link Context}
     * @return The instance of {@link YVideoToolbox}.
     */
    public static YVideoToolbox newInstance(Context context) {
        // Factory returning the concrete YVideoToolbox type.
        return new YVideoToolbox(context);
    }

    /**
     * Creates a controller from externally provided collaborators.
     */
    public VideoController(final YVideoScrubEventListenerImpl videoScrubEventListener,
                    final MediaPlayerManager mediaPlayerManager,
                    final YVideoLoadListener loadListener,
                    final VideoInstrumentationManager videoInstrumentationManager,
                    final StallListener stallListener,
                    final MediaItemDelegate sapiImpl,
                    final YVideoContinuousPlayDelegate continuousPlayDelegate,
                    final FeatureManager mFeatureManager,
                    final SnoopyManager mSnoopyManager,
                    final VideoConfig oathVideoConfig,
                    final YAudioManager audioManager,
                    final ConnectionManager connectionManager,
                    final PlaybackEventListenerImpl playbackEventListener,
                    final QoSEventListenerImpl qoSEventListener,
                    final YAbstractVideoTimeout errorRetryTimeout,
                    final StallListener.StallListenerDispatcher playTimeChangedListener,
                    Context context, YCueListener cueListener) {
        // Every collaborator comes from the caller, so none of the Context constructor's set-up
        // runs here. toolBoxState keeps its default 0 (INITIALIZED), and fields that are not
        // parameters, such as mHandler, adsTelemetryManager and containerWidthHeightSetter, are
        // not assigned. bumpID still gives this instance a fresh ID.
        bumpID();
        this.mScrubEventListener = videoScrubEventListener;
        this.mediaPlayerManager = mediaPlayerManager;
        this.mLoadListener = loadListener;
        this.mVideoInstrumentationManager = videoInstrumentationManager;
        this.stallListener = stallListener;
        this.mSapiMediaItemDelegate = sapiImpl;
        this.mContinuousPlayDelegate = continuousPlayDelegate;
        this.mFeatureManager = mFeatureManager;
        this.mSnoopyManager = mSnoopyManager;
        this.mOathVideoConfig = oathVideoConfig;
        this.mAudioManager = audioManager;
        this.connectionManager = connectionManager;
        this.mPlaybackEventListener = playbackEventListener;
        this.mSavedContentSession = YPlaybackSessionState.playerPlaybackStateInstance();
        this.mSavedAdSession = YPlaybackSessionState.playerPlaybackStateInstance();
        this.mQosEventListener = qoSEventListener;
        this.mErrorRetryTimeout = errorRetryTimeout;
        this.mPlaybackPlayTimeChangedListener = playTimeChangedListener;
        // Only the application context is held, and weakly, so an activity passed in is not
        // retained.
        this.mContextRef = new WeakReference<>(context.getApplicationContext());
        this.cueListener = cueListener;
    }

    public VideoController(Context context) {
        bumpID();
        // Fills the injected fields. It must run first, because the player config lines below
        // dereference mFeatureManager.
        inject();
        mContextRef = new WeakReference<>(context.getApplicationContext());
        mSnoopyManager = new SnoopyManager(YVideoSdk.getInstance().getOathVideoAnalyticsConfig(),
                YVideoSdk.getInstance().getBackgroundHandler());
        // The setters are called on the object held in PlayerConfig.DEFAULT itself, using cache,
        // back-buffer and surface workaround settings from the feature config, before the
        // MediaPlayerManager is built from it.
        com.dratemex.mobile.client.android.player.PlayerConfig playerConfig = com.dratemex.mobile.client.android.player.PlayerConfig.DEFAULT;
        playerConfig.setCacheDRMKeys(mFeatureManager.config.isDrmKeyCacheEnabled());
        playerConfig.setMp4CacheSize(mFeatureManager.config.getMaxCacheSizeBytes());
        playerConfig.setRetainBackBufferFromKeyframe(mFeatureManager.config.isRetainBackBufferFromKeyframeEnabled());
        playerConfig.setSurfaceWorkaroundDeviceList(mFeatureManager.config.getSurfaceWorkaroundDeviceList());
        mediaPlayerManager = new MediaPlayerManager(playerConfig);
        // Start time for the initialization duration that initialize reports.
        mInitializeToolboxStart = SystemClock.elapsedRealtime();
        // A controller built here is DESTROYED until initialize runs, so prepareToLoadVideo
        // ignores it until then.
        setToolBoxState(DESTROYED);
        adsTelemetryManager = new AdsTelemetryManager(YVideoSdk.getInstance().getOathVideoAnalyticsConfig());
        mVideoInstrumentationManager = new VideoInstrumentationManager(mSnoopyManager, mAudioManager,
                mLightraySdkObject, adsTelemetryManager);
        mScrubEventListener = new YVideoScrubEventListenerImpl(this);
        stallListener = new StallListener() {
            @Override
            public void onStallTimedOut(long stallDurationMs, long playTimeMs, long timeoutMs) {
                // Content stall: the player is disposed, code "-4" is recorded with the non-fatal
                // flag, and listeners receive code "8". A later retry checks for "-4" and reloads
                // from the first media item.
                if (!isCurrentStreamAnAd()) {
                    mediaPlayerManager.disposeCurrentMediaPlayer();
                    setFatalErrorStatusCode("-4");
                    setInNonFatalErrorState(true);
                    mPlaybackEventListener.onPlaybackNonFatalErrorEncountered("8",
                            "video error timeout expired");
                }
                // Ad stall on a live controller: the ad is reported complete, the ad flags are
                // cleared, the content info is published again, and setMediaItem restarts with
                // only the content item. Without a content media item nothing happens.
                if (!isDestroyed() && isCurrentStreamAnAd()) {
                    YVideoInfo currentVideoInfo = getVideoInfo();
                    if (currentVideoInfo != null && currentVideoInfo.getMediaItem() != null) {
                        mPlaybackEventListener.onPlayComplete();
                        clearAd();
                        setVideo(currentVideoInfo);
                        mediaItems = Arrays.asList(new MediaItem[]{currentVideoInfo.getMediaItem()});
                        setMediaItem();
                    }
                }
            }

            @Override
            public void onPlayTimeChanged(long currentPlayTimeMs, long durationMs) {}

            @Override
            public void onStall() {}
        };
        // The dispatcher fans out to several listeners. The stall listener is registered first;
        // initialize adds instrumentation and hookSink adds each sink's play-time interface.
        mPlaybackPlayTimeChangedListener = new StallListener.StallListenerDispatcher();
        mPlaybackPlayTimeChangedListener.registerListener(stallListener);
        mQosEventListener = new QoSEventListenerImpl(this);
        mPlaybackEventListener = new PlaybackEventListenerImpl(this);
        mHandler = new Handler();
        mErrorRetryTimeout = new YErrorRetryTimeout(mHandler, this, mFeatureManager);
        mSavedContentSession = YPlaybackSessionState.playerPlaybackStateInstance();
        mSavedAdSession = YPlaybackSessionState.playerPlaybackStateInstance();
        cueListener = new YCueListener();
        containerWidthHeightSetter = new ContainerWidthHeightSetter(mediaPlayerManager);
    }

    /**
     * Attaches a playback surface to the given sink. Only the listening sink receives
     * playback events.
     */
    private void attachPlaybackSurface(VideoSink sink) {
        // A null sink is only logged under code 35. Calling this without a player, or before
        // playback has begun, throws; hookSink checks hasPlaybackBegun first, and the
        // onPlaybackBegun dispatcher calls it once playback starts.
        if (sink == null) {
            mVideoInstrumentationManager.logGeneralPlaybackError("35", "Cannot attach a surface to null VideoSink");
            return;
        }

        VDMSPlayer player = getMediaPlayer();

        if (player == null) {
            throw new RuntimeException("Cannot attach PlaybackSurface-no mediaPlayer");
        }

        if (!player.hasPlaybackBegun()) {
            throw new RuntimeException("Cannot attach PlaybackSurface-playback has not yet begun");
        }

        // The surface type depends on DRM and 360 content, see createOrReuseSurface.
        sink.setPlaybackSurface(createOrReuseSurface(player));
    }

    /**
     * Bumps the unique ID of the toolbox for statistical usage
     */
    private synchronized void bumpID() {
        // Pre-increments the shared static counter, so the first call in the process yields 1.
        // Each call gives this controller a new ID, so play, destroy and every prepare change it.
        mUniqueID = ++UNIQUE_ID_COUNTER;
    }

    // Cleanup from previous load, if needed. Reset/set YPlaybackSessionState

    private void configurePrepare() {
        // Shared reset used by both setVideoInfo overloads before preparing a new item. It zeroes
        // the start position of the active saved session, marks content incomplete, drops the
        // saved bitmap and captions, cancels pending autoplay, and resets seek, replay and error
        // retry trackers.
        resetSavedStateInitialSeekPosition();
        mSavedContentSession.setComplete(false);
        mSavedStateBitmap = null;
        mediaPlayerManager.invalidateSurface();
        if (currentCaptions != null)
            currentCaptions.clear();

        mAutoPlayNextStream = false;
        onPrepareNewItemForPlayback();
    }

    /**
     * Builds the media item list from the video metadata list or the uuid list of the input options.
     */
    private void createMediaItemListFromInputOptions(InputOptions inputOptions) {
        // Nothing is built when neither list exists. When both exist, the metadata list wins and
        // the UUID list is ignored.
        if (inputOptions.getVideoMetadataList() == null && inputOptions.getVideoUUidList() == null)
            return;

        List<MediaItem> _mediaItems = new ArrayList<>();

        // Fill in mediaItems
        if (inputOptions.getVideoMetadataList() != null) {
            for (YVideoMetadata videoMetadata : inputOptions.getVideoMetadataList()) {
                // Entries without a media item are skipped, so the result may be shorter than the
                // input. Only SapiMediaItem entries receive the input option parameters.
                if (videoMetadata != null && videoMetadata.getVideoInfo() != null && videoMetadata.getVideoInfo().getMediaItem() != null) {
                    if (videoMetadata.getVideoInfo().getMediaItem() instanceof SapiMediaItem) {
                        updateMediaItemWithInputOptionParams((SapiMediaItem) videoMetadata.getVideoInfo().getMediaItem(), inputOptions);
                    }
                    _mediaItems.add(videoMetadata.getVideoInfo().getMediaItem());
                }
            }
        } else if (inputOptions.getVideoUUidList() != null) {
            // Each UUID becomes a new SapiMediaItem carrying only its id plus the input option
            // parameters. Continuous play is switched on in the size setter only on this branch.
            for (String uuid : inputOptions.getVideoUUidList()) {

                SapiMediaItem item = new SapiMediaItem();
                item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(uuid).build());
                updateMediaItemWithInputOptionParams(item, inputOptions);
                _mediaItems.add(item);
            }
            containerWidthHeightSetter.setIsContinuousPlayEnabled(true);
        }

        // An empty result is ignored by setVideos, leaving mediaItems and the delegate as they
        // were.
        setVideos(_mediaItems);

    }

    /**
     * Returns the player's current surface if it fits the content, otherwise creates and sets a new one.
     */
    private PlaybackSurface createOrReuseSurface(VDMSPlayer player) {

        // Examples: a non-DRM 360 item gets a new SphericalVideoSurface even if the player already
        // has one, while a DRM item whose player already holds a SurfaceViewPlaybackSurface keeps
        // that surface.
        PlaybackSurface playbackSurface = player.getPlaybackSurface();

        // DRM-protected content always gets a SurfaceViewPlaybackSurface surface. Otherwise 360 content or 360 ads always
        // get a fresh spherical view, and everything else reuses an existing TextureViewPlaybackSurface surface or creates
        // one.
        if (!player.isContentProtected() && (videoInfo == null || !videoInfo.isDrmProtected())) {
            // A spherical surface is created on every call, whereas the other two branches reuse a
            // matching surface the player already holds.
            if (is360Ad() || isCurrentMediaItemContent360()) {
                SphericalVideoSurface sphericalView = new SphericalVideoSurface(getApplicationContext());
                player.setPlaybackSurface(sphericalView);
                return sphericalView;
            }
            if (playbackSurface instanceof TextureViewPlaybackSurface)
                return playbackSurface;
            TextureViewPlaybackSurface textureView = new TextureViewPlaybackSurface(getApplicationContext());
            player.setPlaybackSurface(textureView);
            return textureView;
        } else {
            if (playbackSurface instanceof SurfaceViewPlaybackSurface)
                return playbackSurface;
            SurfaceViewPlaybackSurface surfaceView = new SurfaceViewPlaybackSurface(getApplicationContext());
            player.setPlaybackSurface(surfaceView);
            return surfaceView;
        }
    }

    /**
     * Records "214" as fatal and notifies listeners, then pauses. The pause also clears pending
     * resume-on-focus and autoplay. The player is stopped but not disposed. onNetworkChanged does
     * not call this again while "214" is recorded.
     */
    private void enforceWifiRestriction() {
        setFatalErrorStatusCode("214");
        setInFatalErrorState(true);
        getPlaybackEventListener().onPlaybackFatalErrorEncountered("214",
                "Video is WIFI restricted.");
        pause();

        if (mediaPlayerManager.hasMediaPlayer()) {
            mediaPlayerManager.getMediaPlayer().stop();
        }
    }

    /**
     * The playing flag stored in captured state. It is true if the player plays or will play once
     * ready, false if paused or complete, and otherwise falls back to the autoplay flag. Example:
     * a stream that has begun, is not paused or complete and has autoplay pending gives true
     * through the last line.
     */
    private boolean getIsPlayingForState() {
        if (getWillPlayWhenReady()) {
            return true;
        }

        if (isPaused() || isPlaybackComplete()) {
            return false;
        }
        return getAutoPlay();
    }

    /**
     * Repeat flag of the session matching the current stream. trySetDataSource applies it to the
     * player, and captureVideoState stores it.
     */
    private boolean getIsRepeat() {
        boolean isRepeat;
        if (isCurrentStreamAnAd()) {
            isRepeat = mSavedAdSession.isRepeat();
        } else {
            isRepeat = mSavedContentSession.isRepeat();
        }
        return isRepeat;
    }

    /**
     * For a mid-roll ad the captured position is getSeekToTime, which prefers mSeekToTimeFromAd
     * when that is not negative. Any other stream saves the live-aware playback position.
     */
    private long getPlaybackPositionForState() {
        if (isCurrentStreamAnAd() && "ad mid_roll".equals(getAdType())) {
            return getSeekToTime();
        }
        return getPlaybackPosition();
    }

    /**
     * Reached when resetting the player leaves it in an error state. Listeners get code "0" and
     * toolBoxState is left unchanged.
     */
    private void handleResetError() {
        mPlaybackEventListener.onPlaybackFatalErrorEncountered("0", "reset error");
    }

    /**
     * A null or empty input still yields a delegate, over an empty queue, so applySavedState can
     * set a playlist on it afterwards. setContinuousPlayDelegate then replaces mediaItems with the
     * delegate's playlist and pushes that list to the player.
     */
    private void initContinuousPlay(final List<SapiMediaItem> sapiMediaItems) {
        List<SapiMediaItem> continuousPlayQueue = new ArrayList<>();
        if(sapiMediaItems != null && !sapiMediaItems.isEmpty()) {
            continuousPlayQueue.addAll(sapiMediaItems);
        }

        final YVideoContinuousPlayDelegate continuousPlayDelegate =
                createContinuousPlayDelegate(continuousPlayQueue);
        setContinuousPlayDelegate(continuousPlayDelegate);
    }

    //Creates the continuous play delegate for the given media items
    public abstract YVideoContinuousPlayDelegate createContinuousPlayDelegate(final List<SapiMediaItem> sapiMediaItems);

    private boolean isAnyTrackSelected(List<MediaTrack> audioTracks) {
        boolean isAnyTrackSelected = false;
        if(audioTracks != null && !audioTracks.isEmpty()) {
            for(MediaTrack track : audioTracks) {
                // Any selected track counts. A null or empty list returns false.
                if(track.isSelected()) {
                    isAnyTrackSelected = true;
                    break;
                }
             }
        }
        return isAnyTrackSelected;
    }

    /**
     * helper method
     *
     * @return
     */
    private boolean isGoodToPlayNextRelatedVideo() {
        // True when a video exists whose status code is not retryable and some fatal code other
        // than "-3" or "33" is recorded. retry then moves to the next related video instead of
        // reloading this one. Example: recorded "601" with a non-retryable status plays the next
        // video; recorded "33" reloads the current one.
        return (videoInfo != null && !videoStatusCodes.isRetryable(videoInfo.getStatusCode()))
                && !"-3".equals(getFatalErrorStatusCode())
                && !"33".equals(getFatalErrorStatusCode())
                && isRetryCalledButFatalErrorStatusCodeIsSetToNotNull();
    }

    //To check if the video is based on channel not playlist or uuidlist
    private boolean isMediaItemBasedOnChannel() {
        // True for a SapiMediaItem whose identifier has a non-empty channel id, a non-empty
        // channel name, or any UUID list. onContentChanged uses it to build a continuous play
        // delegate from the player's items.
        return videoInfo != null && videoInfo.getMediaItem() != null && videoInfo.getMediaItem() instanceof SapiMediaItem
                && videoInfo.getMediaItem().getMediaItemIdentifier() != null &&
                (!TextUtils.isEmpty(((SapiMediaItem) videoInfo.getMediaItem()).getMediaItemIdentifier().getChannelId())
                        || !TextUtils.isEmpty(((SapiMediaItem) videoInfo.getMediaItem()).getMediaItemIdentifier().getChannelName())
                        || (((SapiMediaItem) videoInfo.getMediaItem()).getMediaItemIdentifier().getUuidList() != null));
    }

    /**
     * helper method to determine the source of the error
     */
    private boolean isRetryCalledButFatalErrorStatusCodeIsSetToNotNull() {
        // A plain null test, so an empty code still counts as set.
        return getFatalErrorStatusCode() != null;
    }

    /**
     * returns true if it is a cast enabled video or when mirroring is off
     */
    private boolean isScreenMirroringAllowed() {
        // Items that are not SapiMediaItem always pass. A non-castable SapiMediaItem with an
        // external display detected records fatal "-3", logs code 31, disposes the player and
        // returns false. Because hasExternalDisplay defaults to true on failure, a failed display
        // query also blocks a non-castable item.
        boolean result = true;
        if (videoInfo != null && videoInfo.getMediaItem() != null && videoInfo.getMediaItem() instanceof SapiMediaItem) {
            if (!((SapiMediaItem) videoInfo.getMediaItem()).getIsCastable() && hasExternalDisplay(getApplicationContext())) {
                setFatalErrorStatusCode("-3");
                setInFatalErrorState(true);
                getPlaybackEventListener().onPlaybackFatalErrorEncountered("-3",
                        "Multiple video detected for non cast enabled video ");
                mVideoInstrumentationManager.logGeneralPlaybackError("31", "Multiple video detected for non cast enabled video ");

                mediaPlayerManager.disposeCurrentMediaPlayer();
                result = false;
            }
        }

        return result;
    }


    /**
     * Notifies the load listener that loading has started
     */
    private void onLoadStart(String adTypeOrNull) {
        if (mLoadListener != null)
            mLoadListener.onLoadStart(adTypeOrNull);
    }

    /**
     * Clears per-item seek targets, the replay guard and the error retry trackers. It runs for
     * every newly configured or restored item.
     */
    private void onPrepareNewItemForPlayback() {
        seekToTime = 0;
        mSeekToTimeFromError = 0;
        mSeekToFromError = false;
        mReplaying = false;

        resetErrorAutoRetryTrackers();
    }

    /**
     * @return true if the player moved to the next video
     */
    private boolean playNextRelatedVideo() {
        // Forward step of processContinuousPlay.
        return processContinuousPlay(true);
    }

    /**
     * Handle transition from load state to play state on UI thread
     */
    private void playOnUIThread() {
        // loadVideo may be called off the main thread, so starting the stream, which creates the
        // player, is posted to the main thread.
        MainThread.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                startUuidStream();
            }
        });
    }

    private boolean playPreviousRelatedVideo() {
        // Backward step of processContinuousPlay.
        return processContinuousPlay(false);
    }

    /**
     * Prepares a new video for playback and then starts it.
     *
     * @param videoInfo
     */
    private void prepareAndLoadVideo(final YVideoInfo videoInfo) {
        // Prepare must come first, because loadVideo acts only in READY_TO_LOAD or LOADED.
        prepareToLoadVideo(videoInfo);
        loadVideo();
    }

    /**
     * Prepares the toolbox for loading the given video and cancels pending network requests.
     */
    private void prepareToLoadVideo(final YVideoInfo mVideoInfo) {
        // A destroyed toolbox ignores preparation. The Context constructor leaves it DESTROYED
        // until initialize.
        if (toolBoxState == DESTROYED) {
            return;
        }

        // A new ID and cancelled delegate requests mark the switch to another video before its
        // info replaces videoInfo.
        bumpID();
        cancelNetworkRequest();
        updateVideoInfo(mVideoInfo);

        // isCurrentStreamAnAd is whatever the caller left, such as the value applySavedState
        // copied from the state. For an ad, the ad sink's metadata is blanked.
        if (isCurrentStreamAnAd) {
            preparePlaybackViewHolderForAd();
        }

        // Expects the info to carry a media item. The session starts at getCurrentPlayTime, which
        // is 0 until playback is ready.
        mVideoInstrumentationManager.onStartOrResumeVideoSession(videoInfo.getMediaItem(),
                                                                 SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(videoInfo.getMimeType()),
                                                                 getDefaultParametersWithVideoInfo(),
                                                                 getCurrentPlayTime());

        mediaPlayerManager.resetMediaplayer();

        // Only a clean reset reaches READY_TO_LOAD. Otherwise listeners get code "0" and the state
        // stays as it was.
        if (mediaPlayerManager.inErrorState()) {
            handleResetError();
        } else {
            setToolBoxState(READY_TO_LOAD);
        }
    }

    private void preparePlaybackViewHolderForAd() {
        // Passing nulls clears the click URL, id and type on the ad sink's metadata listener.
        // onContentChanged fills them in again when an ad break starts.
        if (adSink != null && adSink.getMetadataInterface() != null) {
            adSink.getMetadataInterface().onAdInfo(null, null, null);
        }
    }

    /**
     * With more than one item loaded in the player, it moves within the player's own list and
     * returns true. Otherwise it returns false, first asking the delegate to fetch related videos
     * if its queue is empty. Example: 3 items loaded with isNext true gives playNextVideo(0) and
     * true; 1 item with an empty queue sends the request and returns false.
     */
    private boolean processContinuousPlay(boolean isNext) {
        if (mContinuousPlayDelegate == null) {
            return false;
        }

        if(getMediaPlayer() != null && getMediaPlayer().getAllMediaItems().size() > 1){
            if (isNext) {
                mediaPlayerManager.playNextVideo(0);
            }else {
                mediaPlayerManager.playPreviousVideo(0);
            }
            return true;
        }

        if (mContinuousPlayDelegate.hasEmptyVideoQueue()) {
            mContinuousPlayDelegate.requestRelatedVideosIfNeeded();
        }
        return false;
    }

    /**
     * Registers the controller's listeners on the media player
     */
    private void setMediaPlayerListeners() {
        // The analytics copy listener is attached only when the video player flag is set. The ads
        // telemetry listener is always attached.
        if(getFeatureManager().isVideoPlayerEnabled()){
            OathVideoAnalyticsConfig config=YVideoSdk.getInstance().getOathVideoAnalyticsConfig();
            mediaPlayerManager.setTelemetryListener(new OathVideoAnalyticsCopy(config));
        }

        // Instrumentation, the ads telemetry listener and the three event dispatchers are attached
        // to every new player, because trySetDataSource and setCurrentStreamingURL call this after
        // each player is created.
        mediaPlayerManager.setInstrumentationManager(getVideoInstrumentationManager());

        mediaPlayerManager.setTelemetryListener(adsTelemetryManager);


        mediaPlayerManager.setPlaybackEventListener(getPlaybackEventListener());
        mediaPlayerManager.setPlayTimeChangedListener(getPlaybackPlayTimeChangedListener());
        mediaPlayerManager.setQosEventListener(getQosEventListener());
        if(listeningSink != null && listeningSink.getCueListener() != null) {
            cueListener.registerListener(listeningSink.getCueListener());
        }
        mediaPlayerManager.setCueListener(cueListener);

        // Caption state belongs to the new player, so it resets before the listener below starts
        // reporting.
        closedCaptionsAvailable = false;
        currentCaptions = null;

        ClosedCaptionsEventListener closedCaptionsListener = new ClosedCaptionsEventListener() {

            @Override
            public void onClosedCaptionsEnabled(boolean enabled, boolean isSelection) {
                if(listeningSink != null) {
                    VideoMetadataListener metadataListener = listeningSink.getMetadataInterface();
                    if(metadataListener != null) {
                        metadataListener.onClosedCaptionsEnabled(enabled, isSelection);
                    }
                }

                if (isSelection) {
                    mVideoInstrumentationManager.onCaptionsToggle(enabled);
                }
            }

            @Override
            public void onClosedCaptionsAvailable(boolean available) {
                VideoController.this.closedCaptionsAvailable = available;
                if(listeningSink != null) {
                    VideoMetadataListener metadataListener = listeningSink.getMetadataInterface();
                    if(metadataListener != null) {
                        metadataListener.onClosedCaptionsAvailable(closedCaptionsAvailable);
                    }
                }
            }

            @Override
            public void onCaptions(List<Cue> out) {
                VideoController.this.currentCaptions = out;
                if(listeningSink != null) {
                    VideoMetadataListener metadataListener = listeningSink.getMetadataInterface();
                    if(metadataListener != null) {
                        metadataListener.onCaptions(currentCaptions);
                    }
                }
            }

            @Override
            public void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
                if(!captionTracks.isEmpty()) {
                    if(!isAnyTrackSelected(captionTracks)) {
                        mediaPlayerManager.updateWithMediaTrack(captionTracks.get(0));
                    }
                }
            }

        };
        mediaPlayerManager.setClosedCaptionsEventListener(closedCaptionsListener);

        MultiAudioTrackListener audioTrackListener = new MultiAudioTrackListener() {
            @Override
            public void onMultiAudioTrackAvailable() {
                // multi audio tracks available
                if (mMultiAudioInfoFromState != null && mMultiAudioInfoFromState.isValid()) {
                    MediaTrack audioTrack = getSelectedAudioTrack();
                    if (audioTrack != null) {
                        mediaPlayerManager.updateWithMediaTrack(audioTrack);
                    }
                    mMultiAudioInfoFromState.setValid(false);
                }else if(listeningSink != null && getMultiAudioTracks() != null && !getMultiAudioTracks().isEmpty()){
                    final VideoMetadataListener metadataListener = listeningSink.getMetadataInterface();
                    if (metadataListener instanceof YMultiAudioAvailableListener) {
                        YMultiAudioAvailableListener multiAudioAvailableListener = (YMultiAudioAvailableListener) metadataListener;
                        multiAudioAvailableListener.onMultiAudioEnabled(getMultiAudioTracks().size() > 1);
                    }
                }
            }
        };
        mediaPlayerManager.setMultiAudioTrackListener(audioTrackListener);

        PlayerListener playerListener = new PlayerListener() {

            @Override
            public void onInitializing() { }

            @Override
            public void onInitialized() { }

            @Override
            public void onSizeAvailable(long width, long height) {
            }

            /**
             * Updates the video info, instrumentation and sinks when the player moves to another
             * media item or ad break.
             */
            @Override
            public void onContentChanged(int newIndex,
                                         MediaItem newMediaItem,
                                         BreakItem breakItem) {

                // With no delegate yet and a channel-based item, a delegate is built from the
                // player's SapiMediaItem entries, and mediaItems takes the player's full list. If
                // none of those entries is a SapiMediaItem, nothing changes.
                List<MediaItem> currentMediaItems = mediaPlayerManager.getCurrentMediaItems();
                if(mContinuousPlayDelegate == null && !currentMediaItems.isEmpty()
                && isMediaItemBasedOnChannel()) {
                    List<SapiMediaItem> sapiMediaItems = new ArrayList<>();
                    for(MediaItem item : currentMediaItems) {
                         if(item instanceof  SapiMediaItem) {
                             sapiMediaItems.add((SapiMediaItem) item);
                         }
                    }
                    if(!sapiMediaItems.isEmpty()) {
                        mediaItems = currentMediaItems;
                        mContinuousPlayDelegate = new YVideoContinuousPlayDelegate(mSapiMediaItemDelegate,
                                sapiMediaItems, VideoController.this);
                    }
                }

                // A non-empty poster URL from the player's current item replaces the presentation
                // poster.
                MediaItem currentMediaItem = mediaPlayerManager.getCurrentMediaItem();
                if(currentMediaItem != null && currentMediaItem.getMetaData()!= null
                        && !TextUtils.isEmpty(currentMediaItem.getMetaData().getPosterUrl())) {
                    setPosterUrl(currentMediaItem.getMetaData().getPosterUrl());
                }

                // A current item that differs from videoInfo means the player moved on by itself.
                // The old session is ended with onVideoEnded(true), the continuous play count
                // grows, and a new session starts with the new info.
                if (currentMediaItem != null && videoInfo.getMediaItem() != null && !videoInfo.getMediaItem().equals(currentMediaItem)) {
                    final YVideoInfo currentVideoInfo = YVideoInfo.fromMediaItem(currentMediaItem); //CONTINUOUS PLAY
                    updateVideoInfo(currentVideoInfo);

                    mVideoInstrumentationManager.onVideoEnded(true);
                    mContinuousPlayCount++;
                    Map<SnoopyManager.Params, Object> videoInfoDefaultParams = getDefaultParametersWithVideoInfo();
                    mVideoInstrumentationManager.onUpdateDefaultParamsWithoutVideoInfo(videoInfoDefaultParams);

                    mVideoInstrumentationManager.onNewVideoSession(currentVideoInfo.getMediaItem(),
                            SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(currentVideoInfo.getMimeType()),
                            getDefaultParametersWithVideoInfo());

                    // Brings the delegate's current video into line with the player when the two
                    // disagree.
                    if (mContinuousPlayDelegate != null &&
                        !videoInfo.getYVideo().isSameVideoAs(mContinuousPlayDelegate.getVideoPlayList().getCurrentVideo().getYVideo())) {
                        mContinuousPlayDelegate.setCurrentVideo(videoInfo);
                    }
                }

                // Items without a source skip session and ad handling but still get the surface
                // and sink update at the end.
                if (videoInfo.getMediaItem().getSource() != null) {
                    Map<SnoopyManager.Params, Object> deviceInfoDefaultParams = getDefaultParametersWithVideoInfo();
                    mVideoInstrumentationManager.onUpdateDefaultParamsWithoutVideoInfo(deviceInfoDefaultParams);

                    // Index 0 is handled as content and index 1 as an ad break.
                    if (newIndex == 0) {
                        setIsCurrentStreamAnAd(false);

                        mVideoInstrumentationManager.onStartOrResumeVideoSession(videoInfo.getMediaItem(),
                                videoInfo.getMediaItem().getSource().getContentType(),
                                getDefaultParametersWithVideoInfo(),
                                getCurrentPlayTime());
                        mVideoInstrumentationManager.onContentChanged(mediaPlayerManager.isPlaying(),
                                false);
                    }

                    if (newIndex == 1) {
                        BreakItem lastAdBreak = mediaPlayerManager.getCurrentBreakItem();
                        // With no current break item the method returns here, before the sink
                        // surface and hookSink calls at the end.
                        if(lastAdBreak == null) return;
                        InteractionConfig interactionConfig = lastAdBreak.getConfig();

                        setIsAd(true);
                        setIsCurrentStreamAnAd(true);

                        mVideoInstrumentationManager.onStartNewAdSession(lastAdBreak.getSource().getStreamingUrl(),
                                lastAdBreak.getSource().getContentType(),
                                getDefaultParametersWithVideoInfo());
                        mVideoInstrumentationManager.onContentChanged(mediaPlayerManager.isPlaying(),
                                true);
                        // The ad sink gets the break's click URL and id with type "ad" only when
                        // the break has an interaction config.
                        if (adSink != null && adSink.getMetadataInterface() != null && interactionConfig != null) {
                            String clickUrl = interactionConfig.getClickUrl();
                            adSink.getMetadataInterface().onAdInfo(clickUrl, lastAdBreak.getId(), "ad");
                        }
                    }
                    else if (currentMediaItem != null) {

                        setIsAd(false);
                        setIsCurrentStreamAnAd(false);

                        if (shouldRestrictWifi()) {
                            enforceWifiRestriction();
                        }
                    }
                }

                // The surface and listeners follow the sink chosen by the ad flag just updated.
                mediaPlayerManager.trySetSinkSurface(getTargetSink());
                hookSink();
            }

            @Override
            public void onStreamSyncDataLoaded(StreamSyncData newStreamSyncDataObject) {

            }

            @Override
            public void onStreamSyncDataRendered(StreamSyncData newStreamSyncDataObject) {

            }

            @Override
            @Deprecated
            public void onPlaybackFatalErrorEncountered(String statusCode, String error) { }

            @Override
            @Deprecated
            public void onPlaybackNonFatalErrorEncountered(String statusCode, String error) { }

            @Override
            public void onPlayerErrorEncountered(PlayerError playerError) {

            }

            @Override
            public void onFatalErrorRetry() { }

            @Override
            public void onPlayRequest() { }

            @Override
            public void onPlayInterrupted() { }

            @Override
            public void onPlayIncomplete() { }

            @Override
            public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) { }

            @Override
            public void onIdle() { }

            @Override
            public void onPreparing() { }

            @Override
            public void onPrepared() { }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters newPlaybackParameterObject) {

            }

            @Override
            public void onPlayComplete() { }

            @Override
            public void onPlaybackBegun() { }

            @Override
            public void onPlaying() { }

            @Override
            public void onPaused() { }

            @Override
            public void onRenderedFirstFrame() { }

            @Override
            public void onAudioChanged(long timeMs, float volume, float animationTimeMs) {

            }

            @Override
            public void onPlayerSizeAvailable(long width, long height) {

            }

            @Override
            public void onContentSkipped(MediaItem skippedMediaItem, MediaItem targetMediaItem) {

            }

            @Override
            public void onLightRayEnabled(boolean enabled) {
            }

            @Override
            public void onLightRayError(String error) {
            }

            @Override
            public void onCachedPlaylistAvailable(boolean isAvailable) {}

            @Override
            public void onFrame() {}

        };

        mediaPlayerManager.setPlaybackEventListener(playerListener);
        mediaPlayerManager.setMediaItemResponseListener(new MediaItemResponseListenerImpl());
        mediaPlayerManager.setVideoAPITelemetryListener(mVideoInstrumentationManager);

        // Once playback begins, the listening sink's surface is attached. Attaching earlier would
        // throw in attachPlaybackSurface.
        mediaPlayerManager.setPlaybackEventListener(new PlayerListener.PlayerListenerDispatcher() {
            @Override
            public void onPlaybackBegun() {
                super.onPlaybackBegun();

                attachPlaybackSurface(listeningSink);

            }

            @Override
            public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) { }
        });
    }

    /**
     * Null or empty input leaves everything unchanged. Items that are not SapiMediaItem stay out
     * of the continuous play queue but remain in mediaItems.
     */
    private void setVideos(final List<MediaItem> mediaItems) {
        if(mediaItems == null || mediaItems.isEmpty()) return;

        List<SapiMediaItem> sapiMediaItems = new ArrayList<>();
        for(MediaItem mediaItem : mediaItems) {
            if(mediaItem instanceof SapiMediaItem) {
                sapiMediaItems.add((SapiMediaItem) mediaItem);
            }
        }

        initContinuousPlay(sapiMediaItems);

        // An existing videoInfo is kept and marked current in the delegate; otherwise the first
        // item becomes videoInfo.
        if(videoInfo != null) {
            mContinuousPlayDelegate.setCurrentVideo(videoInfo);
        } else {
            final YVideoInfo videoInfo = YVideoInfo.fromMediaItem(mediaItems.get(0));
            updateVideoInfo(videoInfo);
        }

        // Assigned after initContinuousPlay, so the full input list replaces the playlist-derived
        // list that call stored.
        this.mediaItems = mediaItems;
        containerWidthHeightSetter.setMediaItems(mediaItems);
    }

    /**
     * The SDK analytics instance is set up only when one exists and the feature flag is on. It is
     * disabled instead when there is no manager, no cookie parameters, or do-not-sell enforcement
     * is on.
     */
    private void setupNielsen(final MediaItem mediaItem) {
        final Object nielsenAnalytics = YVideoSdk.getInstance().getNielsenAnalytics();
        // Nielsen is set up only when the SDK has an instance and Nielsen is enabled. The disable
        // branch removes its telemetry listener and clears its media item.
        if (nielsenAnalytics == null || !getFeatureManager().isNielsenEnabled()) return;
        //Trying to enable Nielsen

        if (mediaPlayerManager == null || getFeatureManager().getCookieSdkParams() == null
                || Boolean.valueOf(getFeatureManager().isDoNotSellEnforced())) {
            //Disabling Nielsen

            final NielsenAnalytics inst = (NielsenAnalytics) nielsenAnalytics;

            // Disabling happens once; an instance that is already disabled is left alone and its
            // listener is not removed again.
            if (!inst.isDisabled()) {
                inst.disable(true);
                ((NielsenAnalytics) YVideoSdk.getInstance().getNielsenAnalytics()).setMediaItem(null);
                mediaPlayerManager.removeTelemetryListener(inst);
            }

            return;
        }

        final NielsenAnalytics inst = (NielsenAnalytics) nielsenAnalytics;

        // An instance disabled on an earlier call is enabled again before its media item and
        // telemetry listener are attached.
        if (inst.isDisabled()) {
            //Enable Nielsen

            inst.disable(false);
        }

        ((NielsenAnalytics) YVideoSdk.getInstance().getNielsenAnalytics()).setMediaItem(mediaItem);

        mediaPlayerManager.setTelemetryListener(inst);
    }

    private boolean shouldRestrictWifi(){
        // True only when the current item is a SapiMediaItem whose isWifiAllowed is false and the
        // connection manager reports no mobile connectivity. Any other item, or a null videoInfo,
        // gives false.
        if(videoInfo != null && ((!(videoInfo.getMediaItem() instanceof SapiMediaItem))
                || (!((SapiMediaItem)videoInfo.getMediaItem()).isWifiAllowed()))
                && videoInfo.getMediaItem() instanceof SapiMediaItem) {
            return !connectionManager.hasMobileConnectivity();
        }
        return false;
    }

    private boolean stateHasNewVideo(final YVideoState videoState) {
        // With no videoInfo, any state counts as new; otherwise a changed UUID or a changed
        // streaming URL does.
        return (videoInfo == null)
                ? true
                : videoState.hasUuidChanged(videoInfo.getUuid()) || videoState.hasUrlChanged(videoInfo.getStreamingUrl());
    }

    /**
     * @param videoState
     * @return the new position if a new position is wanted.  -1 if position does not need to change
     */
    private long stateNewSeekPosition(final YVideoState videoState) {
        // Compares the live-aware current position with the saved position of whichever stream the
        // state was captured on. Example: current 5000 and saved ad position 12000 give 12000;
        // equal positions give -1.
        long newSeekPosition = -1;
        long currentPlayPosition = getPlaybackPosition();
        long savedPlayPosition = videoState.getContentPlayPosition();

        if (videoState.isCurrentStreamAnAd())
            savedPlayPosition = videoState.getAdPlayPosition();

        if (currentPlayPosition != savedPlayPosition)
            newSeekPosition = savedPlayPosition;

        return newSeekPosition;
    }

    private void updateCueListener() {
        if(videoInfo != null) {
            // A null videoInfo leaves the previous titles in place.
            cueListener.setTitlesMap(videoInfo.getVideoSegmentTitlesMap());
        }
    }

    /**
     * Copies experience name and type, location, vertical flag and aspect ratio onto the item,
     * converting the int MIME type to its string form.
     */
    private void updateMediaItemWithInputOptionParams(SapiMediaItem item, InputOptions inputOptions) {
        item.setExperienceName(inputOptions.getExperienceName());
        item.setExperienceType(inputOptions.getExperienceType());
        item.setLocation(inputOptions.getLocation());
        item.setMimeType(SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(inputOptions.getMimeType()));
        item.setVertical(inputOptions.getIsVertical());
        item.setAspectRatio(inputOptions.getAspectRatio());
    }

    private void updateVideoInfo(YVideoInfo mediaInfo) {
        videoInfo = mediaInfo;
        updateCueListener();
    }

    public boolean applySavedState(final YVideoState videoState) {
        // Default restore: no seek comparison, so the state always counts as a new video, and
        // autoplay use is allowed.
        return applySavedState(videoState, false, true);
    }

    public boolean applySavedState(final YVideoState videoState, boolean shouldUseSeek, boolean shouldUseAutoplay) {
        // The ad flag is copied first, so the session helpers and the sink choice below use the
        // stream that was saved.
        isCurrentStreamAnAd = videoState.isCurrentStreamAnAd();
        boolean shouldUpdateState = true;
        // With shouldUseSeek, a state for the same video only seeks, and only when the target is
        // more than SEEK_DELTA ms away or the player cannot seek yet. Example: current 10000 and
        // saved 10015 gives no seek; saved 10050 calls seekTo(10050), which stores the target if
        // seeking is not ready.
        if (shouldUseSeek) {
            shouldUpdateState = stateHasNewVideo(videoState);
            if (!shouldUpdateState) {
                long newSeekPosition = stateNewSeekPosition(videoState);
                if (newSeekPosition > -1 && (!isReadyToSeek() || (Math.abs(mediaPlayerManager.getCurrentTime() - newSeekPosition) > SEEK_DELTA))) {
                    seekTo(newSeekPosition);
                }
            }
        }

        boolean restoredSinkFromState = false;

        // Full restore: session and instrumentation states, mute and playlist come from the state,
        // and then the item is prepared again. Preparing requires a toolbox that is not DESTROYED.
        if (shouldUpdateState) {
            mSavedContentSession = YPlaybackSessionState.createVideoSessionState(videoState.getContentSessionState().getPlaybackSession());
            mSavedAdSession = YPlaybackSessionState.createVideoSessionState(videoState.getAdSessionState().getPlaybackSession());
            mPlayerIsMuted = videoState.isCurrentStreamAnAd() ? videoState.isAdMute() : videoState.getIsContentMute();
            YVideoPlayList videoPlayList = videoState.getVideoPlayList();
            mVideoInstrumentationManager.setContentSession(YVideoInstrumentationSession.createVideoInstrumentationSessionState(videoState.getContentSessionState().getInstrumentationSession()));
            mVideoInstrumentationManager.setAdSession(YVideoInstrumentationSession.createVideoInstrumentationSessionState(videoState.getAdSessionState().getInstrumentationSession()));

            // A saved playlist rebuilds mediaItems from all of its entries, creating an empty
            // delegate first if needed. Without a playlist, only the saved item is used.
            if (videoPlayList != null){
                if(mContinuousPlayDelegate == null){
                    initContinuousPlay(null);
                }
                mContinuousPlayDelegate.setPlaylist(videoState.getVideoPlayList());
                mediaItems = new ArrayList<>();
                for(YVideoInfo info : videoState.getVideoPlayList().getPlaylist()) {
                    mediaItems.add(info.getMediaItem());
                }
            }else{
                List<MediaItem> mMediaItems = Collections.singletonList(videoState.getVideoInfo().getMediaItem());
                mediaItems = mMediaItems;
            }

            // Only a MinimalVideoSink with a saved bitmap restores from state here. That outcome
            // decides setHasBestBitmap and whether a fallback poster is set below.
            if (currentPresentation != null && currentPresentation.getMainContentSink() != null
                    && currentPresentation.getMainContentSink() instanceof MinimalVideoSink
                    && videoState.getCurrentBitmap() != null) {
                currentPresentation.getMainContentSink().applySavedState(videoState);
                restoredSinkFromState = true;
            }

            // Unlike configurePrepare, the saved start position is kept, so getPlaybackPosition
            // can report it before playback reaches it.
            mediaPlayerManager.invalidateSurface();

            mAutoPlayNextStream = false;
            onPrepareNewItemForPlayback();

            prepareToLoadVideo(videoState.getVideoInfo());
        } else {
            // Same video: only the main sink restores its view state.
            if (currentPresentation != null && currentPresentation.getMainContentSink() != null) {
                currentPresentation.getMainContentSink().applySavedState(videoState);
            }
        }
        boolean playbackComplete;
        if (videoState.isCurrentStreamAnAd())
            playbackComplete = videoState.isAdComplete();
        else
            playbackComplete = videoState.getIsContentComplete();

        boolean isPlaying;
        if (videoState.isCurrentStreamAnAd()) {
            isPlaying = videoState.isAdPlaying();
        } else {
            isPlaying = videoState.getIsContentPlaying();
        }

        // A playing state resumes at once. Otherwise a full restore of an incomplete item loads it
        // when autoplay use is allowed.
        if (isPlaying) {
            play();
        } else if (!playbackComplete && shouldUseAutoplay && shouldUpdateState) {
            loadVideo();
        }

        if (currentPresentation != null) {
            currentPresentation.setHasBestBitmap(restoredSinkFromState);
        }

        // The poster falls back to the saved item's thumbnail when no sink was restored and the
        // current item has no poster URL.
        if (!restoredSinkFromState && currentPresentation != null) {
            if ((videoInfo == null || videoInfo.getMediaItem() == null
                    || (videoInfo.getMediaItem() instanceof SapiMediaItem && ((SapiMediaItem) videoInfo.getMediaItem()).getPosterUrl() == null))
                    && videoState.getVideoInfo().getMediaItem() instanceof SapiMediaItem && videoState.getVideoInfo().getMediaItem().getMetaData() != null) {
                String posterUrl = ((SapiMediaItem) videoState.getVideoInfo().getMediaItem()).getMetaData().getThumbnailUrl();
                setPosterUrl(posterUrl);
            }
        }

        // set multi audio info
        mMultiAudioInfoFromState = new MultiAudioInfo(true, videoState.getContentSessionState() != null ? videoState.getContentSessionState().getMultiAudioList() : null);

        // A full restore replays the initialized and, if saved as complete, completion events to
        // the listening sink.
        if (shouldUpdateState) {
            preparePlaybackViewAfterVideoLoad();
        }

        // The cached-playlist flag requires playback tracking and a non-empty HLS cache.
        mVideoInstrumentationManager.onCachedPlaylistAvailable(getFeatureManager().isPlaybackTrackingEnabled()
                && getHlsMediaPlayListCache() != null && !getHlsMediaPlayListCache().isEmpty());

        return true;
    }


    public void autoRetryOnEngineNonFatalError() {
        // Ignored while a fatal error is recorded. Each start adds to mLoadVideoRetryCounter,
        // which makes later loads check connectivity first.
        if (!mInFatalErrorState) {
            mErrorRetryTimeout.start();
            mLoadVideoRetryCounter++;
        }
    }

    public void cancelErrorRetryRunnable() {
        mErrorRetryTimeout.cancel();
    }

    public void cancelNetworkRequest() {
        if(mContinuousPlayDelegate != null)
            mContinuousPlayDelegate.cancelRelatedVideosRequest();
    }

    public YVideoState captureVideoState() {
        return captureVideoState(null, 0);
    }

    public void cleanupDispose() {
        // Requests are cancelled and sinks unhooked before the player is disposed. The event
        // dispatchers and the scrub listener are destroyed last.
        cancelNetworkRequest();
        unhookSink();
        cueListener.destroy();

        currentStreamingUrl = null;
        mediaPlayerManager.cleanupDispose();

        setIsCurrentStreamAnAd(false);
        resetErrorAutoRetryTrackers();
        mPlaybackPlayTimeChangedListener.destroy();
        mQosEventListener.destroy();
        mPlaybackEventListener.destroy();
        mScrubEventListener.destroy();
    }

    public void clearAd() {
        setIsAd(false);
        setIs360Ad(false);
    }

    /**
     * Cancel outstanding requests, stop listening for video events.
     * Equivalent to destroy() on an Android View.
     */
    public void destroy() {
        // Repeated calls do nothing. The session is reported ended with onVideoEnded(false) only
        // when a player exists and has not completed.
        if (toolBoxState == DESTROYED) {
            return;
        }

        bumpID();

        if (mediaPlayerManager.hasMediaPlayer() && !mediaPlayerManager.inCompleteState()) {
            mVideoInstrumentationManager.onVideoEnded(false);
        }

        cleanupDispose();
        setToolBoxState(DESTROYED);
    }

    public void endPresentationTransition() {
        if (currentPresentation != null) {
            // The incoming presentation regains the active-state listener that
            // startPresentationTransition removed from the outgoing one.
            currentPresentation.setActiveStateListener(mPresentationActiveStateListener);

            // the player might have been active while the transition was in progress, so ensure the active state is set correctly.
            setIsActive(currentPresentation.isActive());
        }

        transitioningToPresentation = null;
        transitioningFromPresentation = null;
    }

    public String getAdType() {
        return videoInfo != null ? videoInfo.getAdType() : null;
    }

    public Context getApplicationContext() {
        // Null once the weak reference has been cleared.
        return getContext() == null ? null : getContext().getApplicationContext();
    }

    public boolean getAutoPlay() {
        return mAutoPlayNextStream;
    }

    public String getCdn() {
        YVideoInfo videoInfo = getVideoInfo();
        SapiMediaItem sapiMediaItem = null;

        if (videoInfo != null && videoInfo.getMediaItem() instanceof SapiMediaItem) {
            sapiMediaItem = (SapiMediaItem) videoInfo.getMediaItem();
        }
        // Empty string, not null, when the item is not a SapiMediaItem.
        return sapiMediaItem != null ? sapiMediaItem.getCdn() : "";
    }

    public Activity getActivity() {
        return null;
    }

    public String getContentType() {
        YVideoInfo videoInfo = getVideoInfo();
        SapiMediaItem sapiMediaItem = null;
        if (videoInfo != null && videoInfo.getMediaItem() instanceof SapiMediaItem) {
            sapiMediaItem = (SapiMediaItem) videoInfo.getMediaItem();
        }

        // Resolved from the SapiMediaItem, the duration in seconds and the experience name.
        // getPlaybackPosition and isLive compare the result with "live".
        return YVideoContentType.resolve(sapiMediaItem, getMaxPlayTimeInSeconds(), getExperienceName());
    }

    public Context getContext() {
        return mContextRef == null ? null : mContextRef.get();
    }

    public int getContinuousPlayCount() {
        return mContinuousPlayCount;
    }

    public YVideoContinuousPlayDelegate getContinuousPlayDelegate() {
        return mContinuousPlayDelegate;
    }

    public void getCurrentBitmap(final BitmapCallback bitmapCallback, int offset) {
        // Without videoInfo the callback is not passed on.
        if (videoInfo != null)
            mediaPlayerManager.getCurrentBitmap(bitmapCallback, offset);
    }

    public long getCurrentPlayTime() {
        // 0 until the player reports playback ready.
        return !isPlaybackReady() ? 0 : mediaPlayerManager.getCurrentTime();
    }

    public long getCurrentPlayTimeInSeconds() {
        // Truncates: 2999 ms gives 2 s.
        return TimeUnit.SECONDS.convert(getCurrentPlayTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * Builds the default snoopy parameters, including those of the current {@link YVideoInfo}.
     *
     * @return Map containing parameters for snoopy beacons
     */
    public Map<SnoopyManager.Params, Object> getDefaultParametersWithVideoInfo() {

        // The base keys are always present. Playlist, CDN and id keys are added only for a
        // SapiMediaItem. PLAYLIST_ID is first the item's playlist id and is overwritten by the
        // instrumentation playlist UUID when that exists. SND is true when the player's audio
        // level is exactly 0.
        Map<SnoopyManager.Params, Object> params = new HashMap<>();
        params.put(SnoopyManager.Params.VIDEO_TYPE, getContentType());
        params.put(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, getContinuousPlayCount());
        params.put(SnoopyManager.Params.AUTOPLAY, isAutoplayActive());
        if(videoInfo != null && videoInfo.getMediaItem() != null && videoInfo.getMediaItem() instanceof SapiMediaItem) {
            params.put(SnoopyManager.Params.PLAYLIST_INTR, ((SapiMediaItem) videoInfo.getMediaItem()).getPlaylistInstrumentation());
            params.put(SnoopyManager.Params.PLAYLIST_ALGO, ((SapiMediaItem) videoInfo.getMediaItem()).getPlayListAlgo());
            params.put(SnoopyManager.Params.PLAYLIST_BUCKET, ((SapiMediaItem) videoInfo.getMediaItem()).getPlayListBucket());
            params.put(SnoopyManager.Params.PLAYLIST_POSITION, ((SapiMediaItem) videoInfo.getMediaItem()).getPlayListPosition());
            params.put(SnoopyManager.Params.PLAYLIST_SEED, ((SapiMediaItem) videoInfo.getMediaItem()).getPlayListSeed());
            params.put(SnoopyManager.Params.PLAYLIST_CONTEXT, ((SapiMediaItem) videoInfo.getMediaItem()).getPlayListContext());
            params.put(SnoopyManager.Params.PLAYLIST_ID, ((SapiMediaItem) videoInfo.getMediaItem()).getPlaylistId());
            params.put(SnoopyManager.Params.RC_MODE, ((SapiMediaItem) videoInfo.getMediaItem()).getRcMode());
            params.put(SnoopyManager.Params.CDN, ((SapiMediaItem) videoInfo.getMediaItem()).getCdn());

            if (getMediaPlayer() != null) {
                boolean isPlayerMuted = getMediaPlayer().getAudioLevel() == 0f;
                params.put(SnoopyManager.Params.SND, isPlayerMuted);
            }

            if (((SapiMediaItem) videoInfo.getMediaItem()).getMediaItemIdentifier() != null) {
                params.put(SnoopyManager.Params.VIDEO_ID, ((SapiMediaItem) videoInfo.getMediaItem()).getMediaItemIdentifier().getId());
                if (((SapiMediaItem) videoInfo.getMediaItem()).getMediaItemIdentifier().getMediaItemInstrumentation() != null)
                    params.put(SnoopyManager.Params.PLAYLIST_ID, ((SapiMediaItem) videoInfo.getMediaItem()).getMediaItemIdentifier().getMediaItemInstrumentation().getPlaylistUuid());
            }
            if (((SapiMediaItem) videoInfo.getMediaItem()).getRequestId() != null) {
                params.put(SnoopyManager.Params.R_ID, ((SapiMediaItem) videoInfo.getMediaItem()).getRequestId());
            }

            if (((SapiMediaItem) videoInfo.getMediaItem()).getPaId() != null) {
                params.put(SnoopyManager.Params.PA_ID, ((SapiMediaItem) videoInfo.getMediaItem()).getPaId());
            }
        }

        return params;
    }

    /**
     * Builds the default snoopy parameters that do not depend on {@link YVideoInfo}.
     *
     * @return Map containing parameters for snoopy beacons
     */
    public Map<SnoopyManager.Params, Object> getDefaultParametersWithoutVideoInfo() {

        final Map<SnoopyManager.Params, Object> params = new HashMap<>();
        params.put(SnoopyManager.Params.AUTOPLAY, isAutoplayActive());
        params.put(SnoopyManager.Params.EXPERIENCE_MODE, getExperienceMode());
        params.put(SnoopyManager.Params.EXPERIENCE_NAME, getExperienceName());
        params.put(SnoopyManager.Params.EXPERIENCE_TYPE, getExperienceType());
        params.put(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, getContinuousPlayCount());
        // CDN is a fixed placeholder, because this map is built without consulting any item.
        params.put(SnoopyManager.Params.CDN, "uncalculated");
        return params;
    }

    public String getExperienceMode() {
        return (currentPresentation != null) ? currentPresentation.getExperienceMode() : null;
    }

    public String getExperienceName() {
        return (currentPresentation != null) ? currentPresentation.getExperienceName() : null;
    }

    /**
     * Returns experience type from mediaItem, or an empty string if there is none.
     *
     * @return experienceType
     */
    public String getExperienceType() {
        String experienceType = "";
        if (videoInfo != null && videoInfo.getMediaItem() != null && videoInfo.getMediaItem() instanceof SapiMediaItem) {
            experienceType = ((SapiMediaItem) videoInfo.getMediaItem()).getExperienceType();
        }
        return experienceType;
    }

    @Override
    public String getFatalErrorStatusCode() {
        return mFatalErrorStatusCode;
    }

    public FeatureManager getFeatureManager() {
        return mFeatureManager;
    }

    public Map<String, String> getHlsMediaPlayListCache() {
        return mediaPlayerManager.getMediaPlayListCache();
    }

    public boolean getInFatalErrorState() {
        return mInFatalErrorState;
    }

    public boolean getInNonFatalErrorState() {
        return mInNonFatalErrorState;
    }

    public Map<String, Object> getInstrumentationExtras() {
        return (currentPresentation != null) ? currentPresentation.getInstrumentationExtras() : null;
    }

    public boolean getIsMuted() {
        return mPlayerIsMuted;
    }

    public long getLastVideoLoadStartTime() {
        return mLoadOrReloadVideoStartMs;
    }

    public int getLoadVideoRetryCounter() {
        return mLoadVideoRetryCounter;
    }

    public String getLoadedUrl() {
        return videoInfo != null ? videoInfo.getStreamingUrl() : null;
    }

    public String getLoadedUuid() {
        return videoInfo != null ? videoInfo.getUuid() : null;
    }

    public long getMaxPlayTime() {

        // Prefers the player's duration for ready content. Otherwise it takes the metadata
        // duration in seconds scaled to ms, e.g. 95 gives 95000. Ads and items without metadata
        // give 0, which also limits seekToInternal.
        if (isPlaybackReady() && !isCurrentStreamAnAd() && mediaPlayerManager.getDuration() > 0)
            return mediaPlayerManager.getDuration();

        if (!isCurrentStreamAnAd() && videoInfo != null) {
            if (videoInfo.getMediaItem() != null && videoInfo.getMediaItem().getMetaData() != null) {
                // metadata duration is in seconds.
                return (long) videoInfo.getMediaItem().getMetaData().getDuration() * 1000L;
            }
        }

        return 0;
    }

    public long getMaxPlayTimeInSeconds() {
        return TimeUnit.SECONDS.convert(getMaxPlayTime(), TimeUnit.MILLISECONDS);
    }

    public VDMSPlayer getMediaPlayer() {
        return getMediaPlayerManager().getMediaPlayer();
    }

    public MediaPlayerManager getMediaPlayerManager() {
        return mediaPlayerManager;
    }

    public List<MediaTrack> getMultiAudioTracks() {
        // Null when there is no manager or the manager has no track list.
        return mediaPlayerManager != null && mediaPlayerManager.getAudioTracks() != null ? mediaPlayerManager.getAudioTracks() : null;
    }

    public VideoAPITelemetryListener getNetworkInstrumentationListener(){
        return mVideoInstrumentationManager;
    }

    public PlayerListener.PlayerListenerDispatcher getPlaybackEventListener() {
        return mPlaybackEventListener;
    }

    /**
     * The Event Interface client that the Video Player will talk to.
     */
    public StallListener.StallListenerDispatcher getPlaybackPlayTimeChangedListener() {
        return mPlaybackPlayTimeChangedListener;
    }

    public long getPlaybackPosition() {
        // Live content always reports 0. Otherwise the larger of the current time and the saved
        // start position is used, so a restored position shows before the player reaches it.
        // Example: saved 30000 with the player at 0 gives 30000.
        if ("live".equals(getContentType()))
            return 0;
        return Math.max(getCurrentPlayTime(), getSavedStateInitialSeekPosition());
    }

    public VideoPresentation getPresentation() {
        return currentPresentation;
    }

    public BufferListener.BufferListenerDispatcher getQosEventListener() {
        return mQosEventListener;
    }

    public boolean getRestartOnInitialized() {
        return mediaPlayerManager.getRestartOnInitialized();
    }

    /**
     * Returns the status code from sapi. Make it "" if it is null.
     *
     * @return sapiStatusCode
     */
    public String getSapiStatusCode() {
        String sapiStatusCode = "";
        if (videoInfo != null && videoInfo.getMediaItem() != null && videoInfo.getMediaItem() instanceof SapiMediaItem) {
            sapiStatusCode = ((SapiMediaItem) videoInfo.getMediaItem()).getStatusCode();
        }

        return sapiStatusCode;
    }

    public long getSavedStateInitialSeekPosition() {
        if (isCurrentStreamAnAd())
            return mSavedAdSession.getPlayPosition();
        else
            return mSavedContentSession.getPlayPosition();
    }

    public boolean getSeekToFromError() {
        return mSeekToFromError;
    }

    public long getSeekToTime() {
        // A non-negative ad seek time takes priority; seekToTime is used only while
        // mSeekToTimeFromAd is negative. Example: ad value 0 and seekToTime 7000 give 0.
        if (mSeekToTimeFromAd >= 0) {
            return mSeekToTimeFromAd;
        } else {
            return seekToTime;
        }
    }

    public long getSeekToTimeFromError() {
        return mSeekToTimeFromError;
    }

    public MediaTrack getSelectedAudioTrack() {
        // Returns the first selected track in the restored list, or null when nothing was restored
        // or nothing is selected.
        if (mMultiAudioInfoFromState == null)
            return null;

        if (mMultiAudioInfoFromState.getAudioTrackList() != null && !mMultiAudioInfoFromState.getAudioTrackList().isEmpty()) {
            for (int i = 0; i < mMultiAudioInfoFromState.getAudioTrackList().size(); i++) {
                if (mMultiAudioInfoFromState.getAudioTrackList().get(i).isSelected())
                    return mMultiAudioInfoFromState.getAudioTrackList().get(i);
            }
        }

        return null;
    }

    /**
     * Get the sink that needs to have an active surface.
     */
    public VideoSink getTargetSink() {
        return isCurrentStreamAnAd() ? adSink : contentSink;
    }

    public String getTitle() {
        return videoInfo != null && videoInfo.getMediaItem() != null && videoInfo.getMediaItem().getMetaData() != null ? videoInfo.getMediaItem().getMetaData().getTitle() : null;
    }

    /**
     * The unique ID of this toolbox instance
     */
    public long mUniqueID;

    /**
     * The unique counter for the unique ID
     */
    public static long UNIQUE_ID_COUNTER = 0;

    public long getUniqueID(){
        return mUniqueID;
    }

    public int getVideoHeight() {
        PlaybackSurface surface = mediaPlayerManager.getPlaybackSurface();
        if (surface != null) {
            return surface.getSurfaceHeight();
        } else {
            return 0;
        }
    }

    public int getVideoIndex() {
        // Position of the delegate's current video in its playlist. Both no delegate and not found
        // give 0, so 0 can mean either case.
        if(mContinuousPlayDelegate == null) return 0;
        YVideoPlayList playlist = mContinuousPlayDelegate.getVideoPlayList();
        int index = playlist.getPlaylist().indexOf(playlist.getCurrentVideo());

        return index != -1 ? index : 0;
    }

    public YVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public VideoInstrumentationManager getVideoInstrumentationManager() {
        return mVideoInstrumentationManager;
    }

    public YVideoScrubEventListenerImpl getVideoScrubEventListener() {
        return mScrubEventListener;
    }

    public int getVideoWidth() {
        PlaybackSurface surface = mediaPlayerManager.getPlaybackSurface();
        if (surface != null) {
            return surface.getSurfaceWidth();
        } else {
            return 0;
        }
    }

    public boolean getWillPlayWhenReady() {
        // True when playing, or when playback has not begun and autoplay is pending. Example:
        // paused after starting gives false even with the flag set.
        return isPlaying() || (!hasPlaybackBegun() && mAutoPlayNextStream);
    }

    public YVideoPlayer.WindowState getWindowState() {
        return YVideoPlayer.WindowState.WINDOWED;
    }

    public VideoConfig getYVideoSdkOptions() {
        return mOathVideoConfig;
    }

    public boolean hasExternalDisplay(Context context) {
        // Starts as true, so a failed display-manager query is treated as an external display,
        // logged with code 31, and written to the log.
        boolean hasExternalDisplay = true;
        try {
            hasExternalDisplay = DisplayChecker.INSTANCE.hasExternalDisplay(mDisplayManager);
        } catch (Exception exception) {
            //should capture the issue with beacon if it has some issue with manager to get the current status.
            mVideoInstrumentationManager.logGeneralPlaybackError("31", "Multiple screen detected");
            TinyLoggerHub.Companion.log(TAG, "can not get DisplayManager info, ", exception);
        }
        return hasExternalDisplay;
    }

    @Override
    public boolean hasLocation() {
        return videoInfo != null && videoInfo.getMediaItem() != null &&
                videoInfo.getMediaItem() instanceof SapiMediaItem &&
                ((SapiMediaItem) videoInfo.getMediaItem()).getLocation() != null;
    }

    public boolean hasNextVideo() {
        // Requires continuous play on the current presentation as well as a delegate with a next
        // video.
        return isContinuousPlayEnabled() && getContinuousPlayDelegate() != null && getContinuousPlayDelegate().hasNextVideo();
    }

    public boolean hasPlaybackBegun() {
        return mediaPlayerManager.hasPlaybackBegun();
    }

    /**
     * The SapiMediaItem's status code picks the branch; errorCode matters only for "33", after the
     * status checks fail. Every branch records a fatal code and notifies listeners. The player is
     * reset for 203, retryable geo, retryable 214, 33 and all other codes, and stopped for
     * non-retryable geo, 215 and 216. Items that are not SapiMediaItem are ignored.
     */
    public void handleMediaItemPlaybackError(final String errorCode){
        if(videoInfo != null){
            MediaItem mediaItem = videoInfo.getMediaItem();
            if(mediaItem instanceof SapiMediaItem){
                SapiMediaItem sapiMediaItem = (SapiMediaItem) mediaItem;
                final String videoStatusCode = sapiMediaItem.getStatusCode();
                if("203".equals(videoStatusCode)){
                    setFatalErrorStatusCode(videoStatusCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(videoStatusCode,
                            sapiMediaItem.getStatusMessage());
                    mediaPlayerManager.resetMediaplayer();
                } else if (videoStatusCodes.isGeoRestricted(videoStatusCode) && videoStatusCodes.isRetryable(videoStatusCode)) {
                    setFatalErrorStatusCode(videoStatusCode);
                    setInFatalErrorState(true);
                    final String debugString = "Could not Play video, " +
                            "Geo restricted";
                    mPlaybackEventListener.onPlaybackFatalErrorEncountered(videoStatusCode,
                            debugString);
                    mediaPlayerManager.resetMediaplayer();
                }else if(videoStatusCodes.isGeoRestricted(videoStatusCode) && !videoStatusCodes.isRetryable(videoStatusCode)){
                    setFatalErrorStatusCode(videoStatusCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(videoStatusCode,
                            sapiMediaItem.getStatusMessage());

                    if(mediaPlayerManager.hasMediaPlayer()) {
                        mediaPlayerManager.getMediaPlayer().stop();
                    }
                }else if("214".equals(videoStatusCode) && videoStatusCodes.isRetryable(videoStatusCode)){
                    setFatalErrorStatusCode(videoStatusCode);
                    setInFatalErrorState(true);
                    mPlaybackEventListener.onPlaybackFatalErrorEncountered(videoStatusCode,
                            sapiMediaItem.getStatusMessage());
                    mediaPlayerManager.resetMediaplayer();
                }else if("215".equals(videoStatusCode)||"216".equals(videoStatusCode)){
                    setFatalErrorStatusCode(videoStatusCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(videoStatusCode,
                            sapiMediaItem.getStatusMessage());
                    if(mediaPlayerManager.hasMediaPlayer()) {
                        mediaPlayerManager.getMediaPlayer().stop();
                    }
                }else if("33".equals(errorCode)){
                    setFatalErrorStatusCode(errorCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(errorCode,
                            "Could not play Video: " +
                                    "Media Playback Error");
                    mediaPlayerManager.resetMediaplayer();

                }else{
                    setFatalErrorStatusCode(videoStatusCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(videoStatusCode,
                            sapiMediaItem.getStatusMessage());
                    mediaPlayerManager.resetMediaplayer();
                }

            }
        }
    }

    public void hookSink() {
        final VideoSink sink = getTargetSink();
        // Nothing to do when the target is already listening. A different target first detaches
        // the old sinks, which also nulls listeningSink.
        if (sink == listeningSink)
            return;

        unhookSink();

        currentCaptions = null;
        closedCaptionsAvailable = false;

        // With no target sink nothing is hooked, and listeningSink stays null.
        if (sink == null)
            return;

        listeningSink = sink;
        listeningSink.setContentController(contentControllerInterface);
        listeningSink.setTransportController(transportControllerInterface);
        listeningSink.setInstrumentationListener(getVideoInstrumentationManager());
        // The surface is attached now only if playback has begun; otherwise the onPlaybackBegun
        // dispatcher attaches it later.
        if (getMediaPlayer()!= null && getMediaPlayer().hasPlaybackBegun()) {
            attachPlaybackSurface(listeningSink);
        }

        if (listeningSink.getPlaybackEventInterface() != null) {
            PlayerListener pliface = listeningSink.getPlaybackEventInterface();
            mPlaybackEventListener.registerListener(pliface);
        }
        if (listeningSink.getPlaytimeInterface() != null) {
            StallListener ptcliface = listeningSink.getPlaytimeInterface();
            mPlaybackPlayTimeChangedListener.registerListener(ptcliface);
        }
        if (listeningSink.getQoSEventInterface() != null) {
            mQosEventListener.registerListener(listeningSink.getQoSEventInterface());
        }
        if (listeningSink.getCueListener() != null) {
            this.cueListener.registerListener(listeningSink.getCueListener());
            // Cues that are already known are replayed at the current position, so a newly hooked
            // sink shows them without waiting for the next cue event.
            if (this.cueListener.getCues() != null) {
                this.cueListener.onCueEnter(this.cueListener.getCues(), getPlaybackPosition());
            }
        }

        // Only the content sink is told about multiple audio tracks, and only when the track list
        // is already known.
        if (listeningSink == contentSink) {
            final VideoMetadataListener metadataListener = listeningSink.getMetadataInterface();
            if (metadataListener instanceof YMultiAudioAvailableListener) {
                YMultiAudioAvailableListener multiAudioAvailableListener = (YMultiAudioAvailableListener) metadataListener;
                // see if we already know if audio is available
                if (getMultiAudioTracks() != null && !getMultiAudioTracks().isEmpty()) {
                    multiAudioAvailableListener.onMultiAudioEnabled(getMultiAudioTracks().size() > 1);
                }
            }
        }

        listeningSink.setConnected(true);
        listeningSink.updateWithInitialCaptionSetting();
    }

    /**
     * Initializes the toolbox to the initial state and registers the instrumentation listeners.
     */
    public void initialize() {
        // Returns at once if already INITIALIZED. It reports the time since construction or since
        // prepareToolboxForReuse, then registers instrumentation on all three dispatchers.
        if (toolBoxState == INITIALIZED) {
            return;
        }
        YPlaybackTracker.getInstance().registerInternalIdentifiers();
        setToolBoxState(INITIALIZED);
        mVideoInstrumentationManager.
                onToolboxInitialized(SystemClock.elapsedRealtime() - mInitializeToolboxStart);
        mQosEventListener.registerListener(mVideoInstrumentationManager);
        mPlaybackPlayTimeChangedListener.registerListener(mVideoInstrumentationManager);
        mPlaybackEventListener.registerListener(mVideoInstrumentationManager);
    }

    public void inject() {
        // Builds a subcomponent with VideoContainerModule and injects this controller's fields
        // from it.
        YVideoSdk.getInstance().component().plus(new VideoContainerModule()).inject(this);
    }

    public boolean is360Ad() {
        return mIs360Ad;
    }

    public boolean isActive() {
        // Active simply means not in the background.
        return !isInBackground;
    }

    public boolean isAd() {
        return mIsAd;
    }

    public boolean isAutoplayActive() {
        return mAutoplayActive;
    }

    public boolean isContinuousPlayEnabled() {
        return currentPresentation != null ? currentPresentation.isContinuousPlayEnabled() : false;
    }

    public boolean isCurrentMediaItemContent360() {
        YVideoInfo videoInfo = this.videoInfo;

        if (videoInfo == null) {
            return false;
        }

        MediaItem mediaItem = videoInfo.getMediaItem();

        if (mediaItem == null) {
            return false;
        }

        if (!(mediaItem instanceof SapiMediaItem)) {
            return false;
        }

        // Only a SapiMediaItem can be 360 content; any null along the way gives false.
        return ((SapiMediaItem) mediaItem).is360();
    }

    public boolean isCurrentStreamAnAd() {
        return isCurrentStreamAnAd;
    }

    public boolean isCurrentVideoLive() {
        return mediaPlayerManager.isLive();
    }

    public boolean isDestroyed() {
        return toolBoxState == DESTROYED;
    }

    public boolean isInBackground() {
        return isInBackground;
    }

    public boolean isLMSBasedIssue(){
        // Only status "200" counts. It is reported at once as a fatal error without retry, and the
        // player is stopped, so a true result means the error has already been handled.
        if(videoInfo != null){
            MediaItem mediaItem = videoInfo.getMediaItem();
            if(mediaItem instanceof SapiMediaItem){
                SapiMediaItem sapiMediaItem = (SapiMediaItem) mediaItem;
                final String statusCode = sapiMediaItem.getStatusCode();
                if("200".equals(statusCode)){
                    logInfoBeaconAndTreatAsFatalPlaybackErrorWithNoRetry(statusCode,sapiMediaItem);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLive() {
        return "live".equals(getContentType());
    }

    public boolean isLoaded() {
        return toolBoxState == LOADED;
    }

    public boolean isPaused() {
        return mediaPlayerManager.isPaused();
    }

    public boolean isPlaybackComplete() {
        return mediaPlayerManager.isPlaybackComplete();
    }

    public boolean isPlaybackReady() {
        return mediaPlayerManager.isPlaybackReady();
    }

    public boolean isPlaying() {
        return mediaPlayerManager.isPlaying();
    }

    public boolean isReadyToLoad() {
        return toolBoxState == READY_TO_LOAD;
    }

    public boolean isReadyToPause() {
        return mediaPlayerManager.isReadyToPause();
    }

    public boolean isReadyToPlay() {
        return mediaPlayerManager.isReadyToPlay();
    }

    public boolean isReadyToSeek() {
        return mediaPlayerManager.isReadyToSeek();
    }

    public boolean isReplaying() {
        return mReplaying;
    }

    /**
     * Returns did the status code from sapi is available and it is not SAPI_OK. The video will not play for these cases
     *
     * @return sapiError
     */
    public boolean isSapiError() {
        // A missing or empty status is not an error; any status other than SAPI_OK is. Examples:
        // "100" gives false, "200" gives true, "" gives false.
        boolean isSapiError = false;
        final String sapiStatusCode = getSapiStatusCode();
        if (!TextUtils.isEmpty(sapiStatusCode)) {
            isSapiError = !SAPI_OK.equals(sapiStatusCode);
        }

        return isSapiError;
    }

    public boolean isScrubInProgress() {
        return mScrubInProgress;
    }

    public boolean isVertical() {
        return mIsVertical;
    }

    /**
     * Loads the current video and starts the stream on the UI thread.
     */
    public void loadVideo() {
        // Load start time read by getLastVideoLoadStartTime. Device-only beacon parameters are
        // refreshed before any state check.
        mLoadOrReloadVideoStartMs = SystemClock.elapsedRealtime();
        //Get Only Device Info since no videoInfo here.
        Map<SnoopyManager.Params, Object> deviceInfoDefaultParams = getDefaultParametersWithoutVideoInfo();
        mVideoInstrumentationManager.onUpdateDefaultParamsWithoutVideoInfo(deviceInfoDefaultParams);

        // After at least one retry, loading without connectivity fails with "601" instead of
        // trying.
        if (mLoadVideoRetryCounter > 0 && !connectionManager.hasConnectivity()) {
            setFatalErrorStatusCode("601");
            connectionManager.hasConnectivity();
            mPlaybackEventListener.onPlaybackFatalErrorEncountered("601",
                    "Network not available");
            return;
        }

        // Allowed from READY_TO_LOAD, or from LOADED as a reload. A new instrumentation session
        // opens only for a fresh start, with no saved position and no retries.
        if (toolBoxState == READY_TO_LOAD || toolBoxState == LOADED) {
            if (mSavedContentSession.getPlayPosition() == 0 && mLoadVideoRetryCounter == 0) {
                mVideoInstrumentationManager.onNewVideoSession(videoInfo.getMediaItem(),
                        SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(videoInfo.getMimeType()),
                        getDefaultParametersWithVideoInfo());
            }

            // The old player is disposed, so startUuidStream on the main thread builds a new one
            // through trySetDataSource.
            mediaPlayerManager.disposeCurrentMediaPlayer();
            setToolBoxState(LOADED);
            playOnUIThread();
        } else {
            // Any other state, such as INITIALIZED before prepare, or DESTROYED, is reported as
            // code "0" together with the state number.
            final String debugString = "Unable to load video - video info is " +
                    (videoInfo == null ? "NULL" : "NOT NULL") + "; toolboxState: " + toolBoxState;
            mPlaybackEventListener.onPlaybackFatalErrorEncountered("0", debugString);
        }
    }

    public void logInfoBeaconAndTreatAsFatalPlaybackErrorWithNoRetry(final String statusCode,final SapiMediaItem sapiMediaItem){
        mVideoInstrumentationManager.logGeneralPlaybackError("200", "access denied");
        setFatalErrorStatusCode(statusCode);
        setInFatalErrorState(true);
        getPlaybackEventListener().onPlaybackFatalErrorEncountered(statusCode,
                sapiMediaItem.getStatusMessage());
        if (mediaPlayerManager.hasMediaPlayer()) {
            mediaPlayerManager.getMediaPlayer().stop();
        }
    }

    public void makeActive() {
        // Acts only when coming back from the background.
        if (!isInBackground)
            return;

        isInBackground = false;

        if (shouldUpdateViewSizeOnWindowFocused) {
            shouldUpdateViewSizeOnWindowFocused = false;

        }

        // Resumes only when a focus-loss pause is pending and autoplay is active. The pending flag
        // clears only when playInternal succeeds, so a failed resume is tried again on the next
        // activation.
        if (shouldPlayOnResumeFocus && isAutoplayActive()) {
            if (playInternal()) {
                shouldPlayOnResumeFocus = false;
            }
        }
    }

    public void makeInactive() {
        if (isInBackground) return;

        isInBackground = true;

        boolean currentWillPlayWhenReady = getWillPlayWhenReady();
        // The pending-resume flag stays set from any earlier inactivity and is also set if
        // playback was about to happen.
        shouldPlayOnResumeFocus = shouldPlayOnResumeFocus || currentWillPlayWhenReady;

        pauseInternal();
    }

    /**
     * Handle the transition from one presentation to another.
     */
    public void mapSinksForPresentationTransition() {
        // Order matters: the old sinks are unhooked, the player prepares for view detach, surfaces
        // move to the new sinks, and only then is the target surface set and hooked.
        if (transitioningFromPresentation != null) {
            unhookSink();
        }

        VideoPresentation transitioningTo = transitioningToPresentation;
        VideoSink nextContentSink = transitioningTo != null ? transitioningTo.getMainContentSink() : null;
        // The ad sink is found as an attachment of the new main content sink, so a presentation
        // without a content sink gets no ad sink either.
        VideoSink nextAdSink = nextContentSink != null ? nextContentSink.getAttachedSink(VideoSink.CONTENT_TYPE_AD) : null;

        currentPresentation = transitioningToPresentation;

        if (contentSink != null || adSink != null) {
            if (mediaPlayerManager != null) {
                mediaPlayerManager.prepareForViewDetach();
            }
        }

        if (nextContentSink != null && contentSink != null) {
            nextContentSink.transitionSurfaceFrom(contentSink);
        }

        if (nextAdSink != null && adSink != null) {
            nextAdSink.transitionSurfaceFrom(adSink);
        } else if (adSink != null) {
            adSink.clearPlaybackSurface();
        }

        contentSink = nextContentSink;
        adSink = nextAdSink;

        // Links the new ad sink to its content sink.
        if (adSink != null)
            adSink.setContentSink(contentSink);

        mediaPlayerManager.trySetSinkSurface(getTargetSink());
        hookSink();
        // Audio is applied again because the fader level comes from the new target sink.
        updateAudioLevels(true);
    }

    public void onDisplayAvailabilityChanged(int displayId) {
        // Tries to play, which re-runs the Wi-Fi and mirroring checks against the new display set.
        playInternal();
    }

    public void onNetworkChanged() {
        // The Wi-Fi restriction wins: if "214" is already recorded the method returns, otherwise
        // the restriction is enforced. Without a restriction, a recorded fatal error is cleared
        // and the video reloaded, and the method returns early. Otherwise autoplay mode resumes
        // when connected.
        final boolean currentStreamIsAnAd = isCurrentStreamAnAd();
        final boolean connected = connectionManager.hasConnectivity();
        if (shouldRestrictWifi()) {
            if("214".equals(getFatalErrorStatusCode())){
                return;
            }
            enforceWifiRestriction();
        } else if (getInFatalErrorState()){
                setFatalErrorStatusCode("");
                setInFatalErrorState(false);
                prepareAndLoadVideo(videoInfo);
                return;
         }
        if (mAutoplayActive && connectionManager.hasConnectivity()) {
            playInternal();
        }
    }

    /**
     * Reacting to user changing the volume using external means (volume keys)
     *
     * @param streamType
     */
    public void onSystemVolumeChanged(int streamType) {
        // Muted counts as level 0. Instrumentation hears only actual changes, and the audio
        // manager is always informed.
        final float reportedLevel = mPlayerIsMuted ? 0.0f : mAudioManager.getMusicStreamVolume();
        if (reportedLevel != mReportedAudioLevel) {
            mReportedAudioLevel = reportedLevel;
            mVideoInstrumentationManager.onVolumeChange(mAudioManager.getMusicStreamVolume());
        }

        mAudioManager.onSystemVolumeChanged(streamType);
    }

    public void onVideoMetadataAvailable(Map<String, Object> videoMetadata) {
        if (mLoadListener != null)
            mLoadListener.onVideoMetadataAvailable(videoMetadata);
    }

    public void onViewPrepared() {
        mVideoInstrumentationManager.onViewPrepared();
    }

    /**
     * pause
     */
    @Override
    public boolean pause() {
        // A user pause cancels any pending resume on focus and any play after scrub, then pauses
        // the same way as a focus-loss pause.
        if (shouldPlayOnResumeFocus)
            shouldPlayOnResumeFocus = false;

        mScrubEventListener.setPlayAfterScrub(false);
        return pauseInternal();
    }

    public boolean pauseInternal() {
        // Autoplay is cleared first, so a stream that has not started will not start. Returns true
        // when complete (nothing to pause) or paused. If the player cannot pause yet but autoplay
        // was pending, listeners get onPaused directly and false is returned.
        final boolean autoPlayPreviousFlag = mAutoPlayNextStream;
        mAutoPlayNextStream = false;

        if (mediaPlayerManager.inCompleteState())
            return true;

        if (isReadyToPause()) {
            mediaPlayerManager.pause();
            return true;
        }

        if (autoPlayPreviousFlag) {
            mPlaybackEventListener.onPaused();
        }

        return false;
    }

    /**
     * play
     */
    @Override
    public boolean play() {

        // Each play gets a new ID, and instrumentation hears the call before any state check.
        bumpID();
        mVideoInstrumentationManager.onPlayCalled();

        // log that user requested to play either by themselves or by clicking play
        if(!mAutoplayActive)
            mVideoInstrumentationManager.onUserRequestedPlay();

        mVideoInstrumentationManager.onAutoPlayRequested(mAutoplayActive);

        mAutoPlayNextStream = true;
        mScrubEventListener.setPlayAfterScrub(true);

        // From READY_TO_LOAD, play loads the video and returns false, and playback starts after
        // loading. In any other state playInternal decides.
        if (toolBoxState == READY_TO_LOAD) {
            loadVideo();
        } else {
            return playInternal();
        }

        return false;
    }

    @SuppressLint("WrongConstant")
    public boolean playInternal() {
        // The restriction checks come first, and each one records its own fatal error.
        if (shouldRestrictWifi()) {
            enforceWifiRestriction();
            return false;
        } else if(!isScreenMirroringAllowed()){
            return false;
        }

        // Passing the checks clears any recorded fatal code and state.
        setFatalErrorStatusCode(null);
        setInFatalErrorState(false);

        isReadyToPlay();
        isActive();

        final boolean isDestroyed = (toolBoxState == DESTROYED);
        // A destroyed toolbox logs a handled exception to the crash manager, when one is
        // available, and refuses to play.
        if (isDestroyed) {
            try {
                throw new RuntimeException("Attempted to play a destroyed toolbox in " + getExperienceName());
            } catch (RuntimeException e) {
                if (YVideoSdk.getInstance().getPririTraManagerAvailable()) {
                    PririTraManager.logHandledException(e);
                }
            }

            return false;
        }

        // Set before the activity and casting checks, so a refused call still leaves playback
        // pending.
        mAutoPlayNextStream = true;

        // While inactive, the request is remembered for makeActive instead.
        if (!isActive()) {
            shouldPlayOnResumeFocus = true;
            return false;
        }

        // No local playback while casting.
        if (YVideoSdk.getInstance().getCastPopoutManager().isCasting())
            return false;


        if (isReadyToPlay() && !isInBackground) {
            // catch the case when the last video is complete, and the user hits play.  We want to replay.
            if (mediaPlayerManager.inCompleteState()) {
                if (!isCurrentStreamAnAd() && !mReplaying) {
                    mReplaying = true;

                    mVideoInstrumentationManager.onNewVideoSession(videoInfo.getMediaItem(),
                            SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(videoInfo.getMimeType()),
                            getDefaultParametersWithVideoInfo());
                    seekToInternal(0);
                }
            }
            else
            {
                mediaPlayerManager.play();
            }
            return true;
        }

        return false;
    }

    public boolean playPreviousRelatedVideoIfReady() {
        // Continuous play applies only to content, so during an ad this returns false.
        return isContinuousPlayEnabled() && !isCurrentStreamAnAd() && playPreviousRelatedVideo();
    }


    public boolean playRelatedVideoIfReady() {
        // Same guard as the previous method, moving forward through the list.
        return isContinuousPlayEnabled() && !isCurrentStreamAnAd() && playNextRelatedVideo();
    }

    public void preparePlaybackViewAfterVideoLoad() {
        // Tells the listening sink's player interface that it is initialized and, if the matching
        // saved session is complete, that playback completed.
        if(listeningSink != null) {
            PlayerListener mVideoPlayerInterface = listeningSink.getPlaybackEventInterface();
            if (mVideoPlayerInterface != null) {
                mVideoPlayerInterface.onInitialized();
                if (isCurrentStreamAnAd()) {
                    if (mSavedAdSession != null && mSavedAdSession.isComplete())
                        mVideoPlayerInterface.onPlayComplete();
                } else {
                    if (mSavedContentSession != null && mSavedContentSession.isComplete())
                        mVideoPlayerInterface.onPlayComplete();
                }
            }
        }
    }

    /**
     * Performs the necessary cleanup to a toolbox object
     * so that it may be reused in a recycled view.
     */
    public void prepareToolboxForReuse() {
        // Unlike destroy, listeners and the player stay; only requests, the saved start position,
        // the completion flag and the init timestamp reset.
        cancelNetworkRequest();
        resetSavedStateInitialSeekPosition();
        mSavedContentSession.setComplete(false);
        mInitializeToolboxStart = SystemClock.elapsedRealtime();
    }

    public void registerPlaybackEventListener(PlayerListener clientImplementation) {
        mPlaybackEventListener.registerListener(clientImplementation);
    }

    public void registerPresentationListener(VideoPresentationListener listener) {
        this.presentationListeners.add(listener);
    }

    public boolean renderedFirstFrame() {
        return mediaPlayerManager.renderedFirstFrame();
    }

    public void resetErrorAutoRetryTrackers() {
        mInFatalErrorState = false;
        mInNonFatalErrorState = false;
        mLoadVideoRetryCounter = 0;
    }

    public void resetSavedStateInitialSeekPosition() {
        if (isCurrentStreamAnAd())
            mSavedAdSession.setPlayPosition(0);
        else
            mSavedContentSession.setPlayPosition(0);
    }

    /**
     * Attempts to retry after having an error message.  If the condition from which
     * you are retrying was recoverable, you will watch your video.
     */
    public void retry(final boolean auto) {
        retry();
    }

    /**
     * seek to a specific position
     */
    public boolean seekTo(long seekToTime) {
        // An explicit seek drops the saved start position first, so getPlaybackPosition stops
        // reporting it.
        resetSavedStateInitialSeekPosition();
        return seekToInternal(seekToTime);
    }

    /**
     * seek to a specific position
     */
    public boolean seekToInternal(final long seekToTime) {
        // If not ready or out of range, the target is stored in seekToTime and false is returned.
        // The range is 0 to getMaxPlayTime inclusive: with 60000, a target of 60000 seeks and
        // 60001 is stored. A max of 0 stores any positive target.
        if (!isReadyToSeek() || seekToTime < 0 || seekToTime > (getMaxPlayTime())) {
            this.seekToTime = seekToTime;
            return false;
        }

        mediaPlayerManager.seek(seekToTime);

        return true;
    }

    public void setAutoplayActive(boolean autoplayActive) {
        mAutoplayActive = autoplayActive;
    }

    /**
     * set continuous play delegate
     */
    public void setContinuousPlayDelegate(YVideoContinuousPlayDelegate delegate){
        // mediaItems is replaced even for a null delegate, leaving an empty list. Null playlist
        // entries and entries without items are skipped. The player's data source follows when a
        // manager exists.
        mContinuousPlayDelegate = delegate;
        mediaItems = new ArrayList<>();
        if(mContinuousPlayDelegate == null) return;
        for (YVideoInfo info : mContinuousPlayDelegate.getVideoPlayList().getPlaylist()) {
            if (info == null) continue;
            final MediaItem item = info.getMediaItem();
            if (item != null)
                mediaItems.add(item);
        }
        if(mediaPlayerManager != null) {
            mediaPlayerManager.setDataSource(mediaItems);
        }
    }

    @SuppressLint("WrongConstant")
    public void setCurrentStreamingURL(String streamingURL) {
        // Needs videoInfo; without it, listeners get code "0".
        if (videoInfo == null) {
            mPlaybackEventListener.onPlaybackFatalErrorEncountered("0", "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
            return;
        }

        final boolean isAd = isAd();
        final boolean isAd360 = is360Ad();

        String statementResult = "setCurrentStreamingURL mVideoInfo.getYVideo()=" + videoInfo.getMediaItem() + " streamingURL=" + streamingURL + " isAd=" + isAd;
        setIsCurrentStreamAnAd(isAd);

        onLoadStart(isAd ? getAdType() : null);

        // A new player is created on the target sink inside the presentation container, and
        // listeners are attached to it.
        mediaPlayerManager.createNewMediaPlayer(getContext(), getTargetSink(), getPresentation() == null ? null : getPresentation().getContainer());
        setMediaPlayerListeners();

        // Audio starts at 0, then updateAudioLevels applies the sink fader level, or 0 when muted.
        mediaPlayerManager.setAudioLevel(0);
        updateAudioLevels(true);

        // An ad keeps the given URL and opens an ad session; content keeps the info's URL and
        // resumes its session.
        if (isAd) {
            mVideoInstrumentationManager.onStartNewAdSession(streamingURL,
                    "mp4",
                    getDefaultParametersWithVideoInfo());
            currentStreamingUrl = streamingURL;
            preparePlaybackViewHolderForAd();
        } else {
            mVideoInstrumentationManager.onStartOrResumeVideoSession(videoInfo.getMediaItem(),
                    SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(videoInfo.getMimeType()),
                    getDefaultParametersWithVideoInfo(),
                    getCurrentPlayTime());
            currentStreamingUrl = videoInfo.getStreamingUrl();
        }

        hookSink();

        cancelNetworkRequest();
        trySetDataSource();

    }

    public void setFatalErrorStatusCode(String fatalErrorStatusCode) {
        mFatalErrorStatusCode = fatalErrorStatusCode;
    }

    public void setInFatalErrorState(boolean inFatalErrorState) {
        mInFatalErrorState = inFatalErrorState;
    }

    public void setInNonFatalErrorState(boolean inNonFatalErrorState) {
        mInNonFatalErrorState = inNonFatalErrorState;
    }

    public void setIsActive(boolean isActive) {
        if (isActive)
            makeActive();
        else
            makeInactive();
    }

    public void setIsAd(boolean isAd) {
        mIsAd = isAd;
    }

    public void setIs360Ad(boolean is360Ad) {
        mIs360Ad = is360Ad;
    }

    public void setIsCurrentStreamAnAd(boolean isCurrentStreamAnAd) {
        this.isCurrentStreamAnAd = isCurrentStreamAnAd;
    }

    public void setIsReplaying(boolean replaying) {
        mReplaying = replaying;
    }

    public void setIsVertical(boolean isVertical) {
        mIsVertical = isVertical;
    }

    public void setMediaItem() {
        // Falls back to the single current item. With neither a list nor an item, listeners get
        // code "0" and nothing loads.
        if(mediaItems == null || mediaItems.isEmpty()) {
            if (videoInfo == null || videoInfo.getMediaItem() == null) {
                mPlaybackEventListener.onPlaybackFatalErrorEncountered("0", "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
                return;
            }
            final List<MediaItem> mediaItemList = Arrays.asList(new MediaItem[]{videoInfo.getMediaItem()});
            mediaItems = mediaItemList;
        }
        // Same ad-flag and audio set-up as setCurrentStreamingURL, but trySetDataSource creates a
        // player only if none is alive.
        final boolean isAd = isAd();

        setIsCurrentStreamAnAd(isAd);

        onLoadStart(isAd ? getAdType() : null);

        mediaPlayerManager.setAudioLevel(0);
        updateAudioLevels(true);

        hookSink();

        cancelNetworkRequest();
        trySetDataSource();
    }

    public void setMuted(boolean isMuted) {
        mPlayerIsMuted = isMuted;
        updateAudioLevels(true);
    }

    public void setPosterUrl(final String posterUrl) {
        if (currentPresentation != null)
            currentPresentation.setPosterUrl(posterUrl);
    }

    public void setRepeat(boolean repeat) {
        // Repeat is stored only on the content session.
        mSavedContentSession.setRepeat(repeat);
    }

    public void setSavedStateIsComplete(boolean isComplete) {
        if (isCurrentStreamAnAd())
            mSavedAdSession.setComplete(isComplete);
        else
            mSavedContentSession.setComplete(isComplete);
    }

    public void setSeekToFromError(boolean seekToFromError) {
        mSeekToFromError = seekToFromError;
    }

    public void setSeekToTimeFromAd(long seekToTime) {
        mSeekToTimeFromAd = seekToTime;
    }

    public void setSeekToTimeFromError(final long seekToTime) {
        mSeekToTimeFromError = seekToTime;
    }

    public void setToolBoxState(int newState) {
        toolBoxState = newState;
    }

    public void setVideo(final YVideoInfo mediaInfo) {
        // The info is published to the load listener keyed by its UUID.
        updateVideoInfo(mediaInfo);
        final HashMap<String, Object> metadataMap = new HashMap<>();
        metadataMap.put(mediaInfo.getUuid(), mediaInfo);
        onVideoMetadataAvailable(metadataMap);

        if(currentPresentation != null && videoInfo != null && videoInfo.getMediaItem() != null &&
                videoInfo.getMediaItem() instanceof SapiMediaItem && videoInfo.getMediaItem().getMetaData() != null &&
                TextUtils.isEmpty(((SapiMediaItem)videoInfo.getMediaItem()).getMetaData().getThumbnailUrl())) {
            String posterUrl = ((SapiMediaItem)mediaInfo.getMediaItem()).getMetaData().getThumbnailUrl();
            setPosterUrl(posterUrl);
        }
        VideoInstrumentationManager videoInstrumentationManager = mVideoInstrumentationManager;
        if(videoInstrumentationManager != null) {
            // The cached-playlist flag requires playback tracking and a non-empty HLS cache.
            videoInstrumentationManager.onCachedPlaylistAvailable(getFeatureManager().isPlaybackTrackingEnabled()
                            && getHlsMediaPlayListCache() != null && !getHlsMediaPlayListCache().isEmpty());
        }
    }

    /**
     * Sets the video info and prepares it for loading.
     */
    public void setVideoInfo(YVideoInfo videoInfo) {
        final String uuid = videoInfo.getUuid();

        // Order: configurePrepare clears the previous state, prepareToLoadVideo reaches
        // READY_TO_LOAD unless the toolbox is destroyed, and the sink replays initialization. play
        // or loadVideo is still needed to start loading.
        configurePrepare();
        prepareToLoadVideo(videoInfo);
        preparePlaybackViewAfterVideoLoad();
    }

    /**
     * Prepares the toolbox for loading the video described by the input options.
     */
    public void setVideoInfo(final InputOptions inputOptions) {
        final String description = inputOptions.toString();

        // Same order as the YVideoInfo overload, with the items built from the options.
        configurePrepare();
        prepareToLoadVideo(inputOptions);
        preparePlaybackViewAfterVideoLoad();
    }

    public void setVideoLoadListener(YVideoLoadListener loadListener) {
        this.mLoadListener = loadListener;
    }

    public boolean shouldPlayOnResumeFocus() {
        return shouldPlayOnResumeFocus;
    }

    public void startPresentationTransition(final VideoPresentation toPresentation) {
        final String message = "transition from " + currentPresentation + " to " + toPresentation + " started";

        // Removing the listener keeps the outgoing presentation's activity changes from pausing or
        // resuming playback during the transition. currentPresentation stays as it is until
        // mapSinksForPresentationTransition.
        if (currentPresentation != null) {
            currentPresentation.setActiveStateListener(null);
        }

        transitioningFromPresentation = currentPresentation;
        transitioningToPresentation = toPresentation;
    }

    public void startUuidStream() {
        // Posted to the main thread by playOnUIThread.
        setMediaItem();
    }

    public void trySetDataSource() {
        // If the player is gone, it is created again on the target sink with listeners and the SDK
        // analytics set up for the current item before the list is set. Repeat and audio levels
        // are applied in both cases.
        if(mediaPlayerManager.isMediaPlayerAlive()) {
            mediaPlayerManager.trySetDataSource(mediaItems);
        } else {
            mediaPlayerManager.createNewMediaPlayer(getContext(), getTargetSink(), getPresentation() == null ? null : getPresentation().getContainer());
            setMediaPlayerListeners();
            if(videoInfo != null)
                setupNielsen(videoInfo.getMediaItem());
            mediaPlayerManager.trySetDataSource(mediaItems);
        }
        mediaPlayerManager.setRepeat(getIsRepeat());
        updateAudioLevels(true);
    }

    public void unhookSink() {
        // Both sinks are detached, and listeningSink is cleared last, because unhookSink(sink)
        // does nothing while it is null.
        unhookSink(adSink);
        unhookSink(contentSink);
        listeningSink = null;
    }

    public void unhookSink(final VideoSink sink) {
        // Needs some listening sink. It detaches the controllers, the surface and every dispatcher
        // registration of the given sink.
        if (sink == null || listeningSink == null)
            return;

        sink.setConnected(false);
        sink.setContentController(null);
        sink.setTransportController(null);
        sink.setInstrumentationListener(null);
        sink.clearPlaybackSurface();

        if (sink.getPlaybackEventInterface() != null) {
            mPlaybackEventListener.unregisterListener(sink.getPlaybackEventInterface());
        }
        if (sink.getPlaytimeInterface() != null) {
            mPlaybackPlayTimeChangedListener.unregisterListener(sink.getPlaytimeInterface());
        }

        if (sink.getQoSEventInterface() != null) {
            mQosEventListener.unregisterListener(sink.getQoSEventInterface());
        }

        if (sink.getCueListener() != null) {
            this.cueListener.unregisterListener(sink.getCueListener());
        }
    }

    public void unregisterPlaybackEventListener(PlayerListener clientImplementation) {
        mPlaybackEventListener.unregisterListener(clientImplementation);
    }

    public void unregisterPresentationListener(VideoPresentationListener listener) {
        this.presentationListeners.remove(listener);
    }

    public void updateAudioLevels(boolean getLatestMusicStreamVolumeLevel) {
        // There are two levels. The player volume is the target sink's fader level, or 0 when
        // muted or when there is no sink; the reported volume is the music stream volume. Example:
        // fader 0.5 unmuted gives player 0.5, muted gives 0.
        float manualControl = 0.0f;
        final VideoSink sink = getTargetSink();
        if (sink != null) {
            final float animationVolume = getTargetSink().getAudioFaderLevel();
            manualControl = mPlayerIsMuted ? 0.0f : animationVolume;
        }

        // the audio level can only be set on an existing player
        if(mediaPlayerManager.hasMediaPlayer()) {
            mediaPlayerManager.updateAudioLevel(manualControl);
        }

        float musicStreamVolume = mPlayerIsMuted ? 0.0f : mAudioManager.getMusicStreamVolume();
        // Instrumentation hears the stream volume only when it changed and a player exists; the
        // stored level updates either way.
        if (musicStreamVolume != mReportedAudioLevel) {
            mReportedAudioLevel = musicStreamVolume;

            if (mediaPlayerManager.hasMediaPlayer()) {
                mVideoInstrumentationManager.onVolumeChange(mAudioManager.getMusicStreamVolume());
            }
        }
    }

    public void updateInputOptions(InputOptions inputOptions, MediaItem item){

        // A given item becomes the only item, without touching the delegate or the player. With no
        // lists, a single item is built from the options, the delegate is cleared and the player's
        // source replaced. Otherwise the lists are built into mediaItems with a delegate.
        if(item != null) {
            mediaItems = Collections.singletonList(item);
        }else if(inputOptions.getVideoMetadataList() == null && inputOptions.getVideoUUidList() == null) {
            mContinuousPlayDelegate = null;
            item = SapiMediaItemToYVideoAdapterUtil.getMediaItem(inputOptions);

            if (item instanceof SapiMediaItem) {
                updateMediaItemWithInputOptionParams((SapiMediaItem) item, inputOptions);
            }

            List<MediaItem> mediaItemList = Collections.singletonList(item);
            mediaItems = mediaItemList;
            if (mediaPlayerManager != null) {
                mediaPlayerManager.setDataSource(mediaItems);
            }
        } else {
            createMediaItemListFromInputOptions(inputOptions);
        }
    }

    public void updateVideoMetaData(final SapiMediaItem sapiMediaItem) {

        // Only a status other than "100" (compared ignoring case) publishes metadata, keyed by the
        // current videoInfo's UUID rather than the given item.
        if (!"100".equalsIgnoreCase(sapiMediaItem.getStatusCode())) {
            final YVideoMetadata videoMetaData = new YVideoMetadata(videoInfo);
            HashMap<String, Object> videoMetaDataList = new HashMap<>();
            videoMetaDataList.put(videoInfo.getUuid(), videoMetaData);
            onVideoMetadataAvailable(videoMetaDataList);
        }

    }

    public YVideoState captureVideoState(int thumbnailOffset) {
        return captureVideoState(null, thumbnailOffset);
    }

    @Override
    public void retry() {
        // The trackers reset first. Code "-4", from the stall timeout, reloads from the first
        // media item when a list exists, else from the current info, else moves to the next
        // related video; the item's source is cleared before loading. With nothing to load, "-5"
        // is recorded.
        resetErrorAutoRetryTrackers();

        if ("-4".equals(getFatalErrorStatusCode())){
            if(mediaItems != null && !mediaItems.isEmpty()){
                updateVideoInfo(YVideoInfo.fromMediaItem(mediaItems.get(0)));
                videoInfo.getMediaItem().setSource(null);
                prepareToLoadVideo(videoInfo);
                loadVideo();
                return;
            } else if (videoInfo != null) {
                videoInfo.getMediaItem().setSource(null);
                loadVideo();
                return;
            } else if(isContinuousPlayEnabled() && getContinuousPlayDelegate() != null && getContinuousPlayDelegate().hasNextVideo()){
                playNextRelatedVideo();
                return;
            }else if(videoInfo == null && mediaItems == null){
                setFatalErrorStatusCode("-5");
                setInFatalErrorState(true);
                getPlaybackEventListener().onPlaybackFatalErrorEncountered("-5",
                        "retry - videoInfo is null and InputOptions is also null" +
                                ", Fatal Error");
                return;
            }
        }

        // For other codes, a missing videoInfo is reported with the recorded code, or "0" when
        // none is recorded.
        if (videoInfo == null) {
            final String statusCode = (getFatalErrorStatusCode() == null) ? "0" : getFatalErrorStatusCode();
            mPlaybackEventListener.onPlaybackFatalErrorEncountered(statusCode, "retry - videoInfo is null.  Fatal Error");
            return;
        }

        // The retry should play once loaded. Listeners hear onFatalErrorRetry before either the
        // next video or the same video, with its source cleared, is loaded.
        mAutoPlayNextStream = true;

        mPlaybackEventListener.onFatalErrorRetry();

        if (isGoodToPlayNextRelatedVideo()) {
            playNextRelatedVideo();
        } else {
            if(videoInfo != null) {
                videoInfo.getMediaItem().setSource(null);
                prepareAndLoadVideo(videoInfo);
            }
        }
    }

    public YVideoState captureVideoState(YImageStash imageStash, int thumbnailOffset) {
        // The playback state goes into the content slot, or into the ad slot during an ad, with
        // the other slot null. Multiple audio tracks are saved only for content.
        YPlayerSessionState yPlayerSessionState = YPlayerSessionState.playerSessionStateInstance();
        final YVideoInstrumentationSession instrumentationSession = YVideoInstrumentationSession.createVideoInstrumentationSessionState(mVideoInstrumentationManager.getActiveSession());
        yPlayerSessionState.setInstrumentationSession(instrumentationSession);
        yPlayerSessionState.setPlaybackSession(YPlaybackSessionState.createVideoSessionState(getPlaybackPositionForState(),
                getIsPlayingForState(),
                isPlaybackComplete(),
                getIsMuted(),
                getIsRepeat()));
        YPlayerSessionState adPlayerSession = null;

        YVideoPlayList playList = null;
        if (getContinuousPlayDelegate() != null) {

            playList = getContinuousPlayDelegate().getVideoPlayList();
        }

        if (isCurrentStreamAnAd()) {
            adPlayerSession = yPlayerSessionState;
            yPlayerSessionState = null;
        } else {
            if (getMultiAudioTracks() != null) {
                yPlayerSessionState.setMultiAudioList(getMultiAudioTracks());
            }
        }
        YVideoState videoState = YVideoState.createYVideoState(videoInfo,
                yPlayerSessionState,
                adPlayerSession,
                isCurrentStreamAnAd,
                null,
                playList);
        // A thumbnail is requested into the state's bitmap listener only for content that has
        // begun and has a positive position.
        if (hasPlaybackBegun() && videoState.getContentPlayPosition() > 0 && !isCurrentStreamAnAd())
            getCurrentBitmap(videoState.getBitmapListener(), thumbnailOffset);
        return videoState;

    }

    public void getCurrentBitmap(final BitmapCallback bitmapCallback) {
        getCurrentBitmap(bitmapCallback, -1);
    }

    private void prepareToLoadVideo(final InputOptions inputOptions) {
        if (toolBoxState == DESTROYED) {
            return;
        }

        bumpID();
        cancelNetworkRequest();
        // Repeat comes from the options and is stored on the content session.
        setRepeat(inputOptions.getRepeatMode());
        // With no lists, a single item built from the options becomes both mediaItems and
        // videoInfo.
        if(inputOptions.getVideoMetadataList() == null && inputOptions.getVideoUUidList() == null) {
            MediaItem mediaItem = SapiMediaItemToYVideoAdapterUtil.getMediaItem(inputOptions);
            if (mediaItem instanceof SapiMediaItem) {
                updateMediaItemWithInputOptionParams((SapiMediaItem) mediaItem, inputOptions);
            }

            List<MediaItem> mediaItemList = Arrays.asList(mediaItem);
            mediaItems = mediaItemList;

            final YVideoInfo videoInfo = YVideoInfo.fromMediaItem(mediaItem);
            prepareToLoadVideo(videoInfo);
        } else {
            // With lists, setVideos keeps an existing videoInfo and makes the first item current
            // only when there was none.
            createMediaItemListFromInputOptions(inputOptions);
            prepareToLoadVideo(videoInfo);
        }
    }

    public class MediaItemResponseListenerImpl implements MediaItemResponseListener {

        private MediaItemResponseListenerImpl() {}

        @Override
        public void onLoadSuccess(MediaItem mediaItem) {

        }

        @Override
        public void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> reference) {
            // The callback is held weakly, so a collected callback gets nothing.
            MediaItemResponseCallback callback = reference.get();
            if(callback != null) {
                // With no next video, the callback gets an exception. Otherwise it gets onComplete().
                if (mContinuousPlayDelegate == null || !mContinuousPlayDelegate.hasNextVideo()) {
                    RuntimeException runtimeException = new RuntimeException();
                    callback.onError(runtimeException);
                } else {
                    callback.onComplete();
                }
            }
        }
    }

    /**
     * Handed to each hooked sink. Caption queries read the cached caption state, and mute changes
     * are copied to the other sink.
     */
    public ContentController contentControllerInterface = new ContentController() {

        @Override
        public boolean hasCaptions() {
            return closedCaptionsAvailable;
        }

        @Override public List<Cue> getCurrentCaptions() {
            return currentCaptions;
        }

        @Override
        public boolean isMuted() {
            return getIsMuted();
        }

        @Override
        public boolean isLive() {
            return mediaPlayerManager.isLive();
        }

        @Override
        public void setMuted(boolean isMuted) {
            VideoController.this.setMuted(isMuted);

            // Mute set from one sink is copied to the other, so the content and ad sinks agree.
            if (listeningSink == contentSink && adSink != null) {
                adSink.setMuted(isMuted);
            } else if (listeningSink == adSink && contentSink != null) {
                contentSink.setMuted(isMuted);
            }
        }

        @Override
        public void setAudioFaderLevel(final float faderLevel) {
            // updateAudioLevels reads the fader level back from the target sink itself.
            updateAudioLevels(true);
        }
    };

    /**
     * Handed to each hooked sink. play and pause also set the user-paused flag on the player's
     * current item.
     */
    public TransportController transportControllerInterface = new TransportController() {

        @Override
        public void retry() {
            VideoController.this.retry(true);
        }

        @Override
        public boolean willPlayWhenReady() {
            return getWillPlayWhenReady();
        }

        @Override
        public boolean play() {
            if(getMediaPlayer() != null &&  getMediaPlayer().getCurrentMediaItem() != null) {
                MediaItemInteractionUtil.setUserPaused(getMediaPlayer().getCurrentMediaItem(), Boolean.FALSE);
            }

            return VideoController.this.play();
        }

        @Override
        public boolean pause() {
            if(getMediaPlayer() != null &&  getMediaPlayer().getCurrentMediaItem() != null) {
                MediaItemInteractionUtil.setUserPaused(getMediaPlayer().getCurrentMediaItem(), Boolean.TRUE);
            }

            return VideoController.this.pause();
        }

        @Override
        public long getDuration() {
            return getMaxPlayTime();
        }

        @Override
        public long getCurrentPlayTime() {
            return VideoController.this.getPlaybackPosition();
        }

        /**
         * Gets the current error code.
         *
         * @return the current error code, or 0 if no error.
         */
        @Override
        public int getErrorCode() {
            // 0 when no error state is set. A non-numeric or null code becomes -1. Examples: "214"
            // gives 214, "" gives -1, null gives -1.
            int errorCode = 0;
            if (getInFatalErrorState() || getInNonFatalErrorState()) {
                try {
                    errorCode = Integer.parseInt(getFatalErrorStatusCode());
                } catch (NumberFormatException nfe) {
                    errorCode = Integer.parseInt("-1");
                }
            }
            return errorCode;
        }

        /**
         * Checks if the toolbox is in the paused state.
         */
        @Override
        public boolean isPaused() {
            // Also counts as paused when a saved start position is pending and nothing is going to
            // play.
            return VideoController.this.isPaused() || (getSavedStateInitialSeekPosition() > 0 && !getWillPlayWhenReady());
        }

        /**
         * Checks if the toolbox is in the playing state.
         */
        @Override
        public boolean isPlaying() {
            // Not reported as playing while a saved bitmap is shown or before playback has begun.
            return VideoController.this.isPlaying() && hasPlaybackBegun() && mSavedStateBitmap == null;
        }

        @Override
        public void onScrubEnd(long scrubPosition) {
            mScrubInProgress = false;
            // The long position is cast to int for the scrub listener.
            mScrubEventListener.onScrubEnd((int) scrubPosition);
        }

        @Override
        public void onScrubStart(long scrubPosition) {
            mScrubInProgress = true;
            mScrubEventListener.onScrubStart((int) scrubPosition);
        }

        @Override
        public void updateMediaTrack(MediaTrack mediaTrack) {
            mediaPlayerManager.updateWithMediaTrack(mediaTrack);
        }

        @Override
        public boolean hasLocation() {
            return VideoController.this.hasLocation();
        }
    };

}
