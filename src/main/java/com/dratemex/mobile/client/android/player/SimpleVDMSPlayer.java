/*
 * Wraps an ExoPlayer instance with the network, DRM, buffering and adaptive-bitrate pieces chosen
 * from a PlayerConfig plus integer override flags, and records the player's callbacks in its own
 * fields. The constructor builds the bandwidth meter, load control, HTTP client and Widevine
 * session manager in that order, then creates the player, so each step can read what earlier steps
 * stored. Surfaces arrive through a PlaybackSurface listener and are pushed to the player whenever
 * one exists. prepareToPlay seeks and attaches surfaces, and releasePlayer tears everything down.
 * When custom adaption yields a SwitchManager selection, a main-thread timer repeatedly asks it to
 * re-evaluate the selected track.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.YOkHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.android.exoplayer2.abr.AbstractTimer;
import com.dratemex.android.exoplayer2.abr.BandwidthEstimator;
import com.dratemex.android.exoplayer2.abr.BufferMonitor;
import com.dratemex.android.exoplayer2.abr.SwitchManager;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.player.extensions.CustomAbrTrackSelector;
import com.dratemex.mobile.client.android.player.extensions.DataSourceFactoryProvider;
import com.dratemex.mobile.client.android.player.extensions.LazyDefaultDrmSessionManager;
import com.dratemex.mobile.client.android.player.extensions.VDMSDefaultRenderersFactory;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayer;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SimpleVDMSPlayer extends ExoplayerListenerAdapter {

    public final static String VTT = "vtt";
    public final static String CAE608 = "cea-608";
    public final static String AUDIO = "audio";
    public final static String TEXT = "text";
    public final static String VIDEO = "video";
    public final static String EXT_DASH = "mpd";
    public final static String EXT_HLS = "m3u8";


    private static final String TAG = "SimpleVDMSPlayer";
    /**
     * Shared by every instance constructed without its own client: 10 second connect timeout, 30
     * second read timeout, plus the player interceptor.
     */
    private static final OkHttpClient DEFAULT_OKHTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(PlayerOkHttpInterceptor.getInstance().getInterceptor())
            .build();
    /**
     * Static, so the value computed by getUserAgent is reused by all instances in the process.
     */
    private static String userAgent;
    private Context context;
    protected VDMSExoPlayer player;
    protected PlayerConfig mPlayerConfig;
    /**
     * Last surfaces handed in, or null when detached; prepareToPlay checks this to decide whether
     * to pull surfaces from the PlaybackSurface.
     */
    private Surface[] mSurfaces;
    protected BandwidthEstimator bandwidthEstimator;
    // flag that allows or prevents autoplay of the video
    // the default is not to autoplay
    private boolean shouldAutoPlay = false;
    private boolean lightrayEnabled = false;
    private String lightrayError = null;
    protected int maxBitrateBps = Format.NO_VALUE;
    protected boolean renderedFirstFrame;

    private SwitchManagerTimer switchManagerTimer;
    protected DefaultTrackSelector trackSelector;
    private LoadControl loadControl;
    private AbrAnalytics abrAnalytics;
    protected boolean isContentProtected = false;
    private boolean useCustomAdaption;
    private boolean useCustomBandwidthMeter;
    private boolean useCustomLoadControl;

    private String drmLicenseUrl;
    private LightrayData lightrayData;

    protected Handler mainHandler;
    protected MediaSource mMediaSource;
    /**
     * Latest format recorded by onDownstreamFormatChanged.
     */
    protected Format videoFormat;
    /**
     * Latest bitrate passed to onBandwidthSample, returned as is by getEstimatedBitrate.
     */
    protected long estimatedBitrate;
    protected DrmSessionManager drmSessionManager;
    /**
     * Wraps this object as the player listener; releasePlayer clears its delegate before removing
     * it from the player.
     */
    private SafeExoPlayerListenerAdapter safeExoPlayerListenerAdapter;
    protected DefaultBandwidthMeter bandwidthMeter;
    protected PlaybackSurface mPlaybackSurface;
    protected Object mLightraySdk;
    private VideoCacheManager mVideoCacheManager;
    private OkHttpClient okHttpClient;
    protected PlaybackSurface.Listener mPlaybackSurfaceListener;

    /**
     * Leaves every field at its default, so player is null and the null-guarded methods return
     * early.
     */
    @VisibleForTesting
    SimpleVDMSPlayer() {
    }

    /**
     * Constructor
     */
    public SimpleVDMSPlayer(@NonNull Context context, PlaybackSurface playbackSurface, LightrayData lightrayData,
                            PlayerConfig playerConfig, int adaptionFlagOverride,
                            int bandwidthMeterOverride, int loadControlOverride, Object lightraySdk,
                            VideoCacheManager videoCacheManager, OkHttpClient okHttpClient) {

        this.context = context;
        // Main-looper handler shared with the DRM manager, the SwitchManager factory, the
        // bandwidth estimator and the switch timer; releasePlayer empties its whole queue.
        this.mainHandler = new Handler(Looper.getMainLooper());
        mPlayerConfig = playerConfig;
        // Override flag: 1 forces the feature on, 0 forces it off, anything else keeps the config value.
        useCustomAdaption = processAnyOverrideFlag(playerConfig.isUseCustomAdaption(), adaptionFlagOverride);

        // The bandwidth meter override flag is ignored; the default bandwidth meter is always used.
        useCustomBandwidthMeter = false;

        useCustomLoadControl = processAnyOverrideFlag(playerConfig.isUseCustomLoadControl(), loadControlOverride);

        // Only one of bandwidthEstimator and bandwidthMeter is built; later code picks the same
        // one with the same flag test, so player, data sources and DRM all report to one meter.
        if (useCustomBandwidthMeter) {
            bandwidthEstimator = new BandwidthEstimator(mainHandler, this, playerConfig.getExoCollectionIntervalMs(), playerConfig.getExoBandwidthFactor(),
                    playerConfig.getExoBandwidthMeterSampleQueueLength(), playerConfig.getExoBandwidthMeterInstanceSampleQueueLength());
        } else {
            bandwidthMeter =
                    new DefaultBandwidthMeter.Builder(context).build();
        }


        // Both load controls override retainBackBufferFromKeyframe to read the config on each call
        // rather than once.
        if (!useCustomLoadControl) {
            loadControl = new DefaultLoadControl() {
                @Override
                public boolean retainBackBufferFromKeyframe() {
                    // Setting frame retention to value from config.
                    return playerConfig.isRetainBackBufferFromKeyframeEnabled();
                }
            };
        } else {
            // The custom load control takes its four buffer thresholds, in milliseconds, from the
            // config.
            loadControl = new BufferMonitor(
                    playerConfig.getExoMinBufferMs(),
                    playerConfig.getExoMaxBufferMs(),
                    playerConfig.getExoBufferForPlaybackMs(),
                    playerConfig.getExoBufferForPlaybackAfterRebufferMs(),
                    bandwidthEstimator) {
                @Override
                public boolean retainBackBufferFromKeyframe() {
                    // Setting frame retention to value from config.
                    return playerConfig.isRetainBackBufferFromKeyframeEnabled();
                }
            };
        }


        this.drmLicenseUrl = mPlayerConfig.getDRMLicenseUrl();
        this.lightrayData = lightrayData;
        this.mPlaybackSurface = playbackSurface;
        // The surface is marked invalid here and only becomes valid in onRenderedFirstFrame.
        if (mPlaybackSurface != null) {
            mPlaybackSurfaceListener = createSurfaceListener();
            mPlaybackSurface.addListener(mPlaybackSurfaceListener);
            mPlaybackSurface.setIsValid(false);
        }
        this.mLightraySdk = lightraySdk;
        this.mVideoCacheManager = videoCacheManager;

        // A caller's client is rebuilt through newBuilder with the player interceptor added, so
        // the caller's own instance keeps its interceptor list.
        if (okHttpClient != null) {
            this.okHttpClient = okHttpClient.newBuilder()
                    .addInterceptor(PlayerOkHttpInterceptor.getInstance().getInterceptor()).build();
        } else {
            this.okHttpClient = DEFAULT_OKHTTP_CLIENT;
        }

        // Must come after drmLicenseUrl and okHttpClient are set, which the DRM manager reads, and
        // before initializePlayer, which hands the manager to the renderers factory and the
        // player.
        Map<String, String> drmKeys = buildDrmKeys();
        drmSessionManager = buildDrmSessionManager(C.WIDEVINE_UUID, drmKeys);
        initializePlayer();

    }

    /**
     * Add headers for connection
     */
    private Map<String, String> buildDrmKeys() {
        // The one header sent with DRM license requests.
        Map<String, String> drmKeys = new HashMap<>();
        drmKeys.put("X-DASH-SEND-ALL-KEYS", "1");
        return drmKeys;
    }

    /**
     * Builds and returns an instance of {@link LazyDefaultDrmSessionManager}
     *
     * @param uuid    The {@link UUID} of the DRM scheme to use.
     * @param keyHeaders The headers of the DRM servers.
     * @return DRM session manager.
     */
    private DrmSessionManager buildDrmSessionManager(
            UUID uuid,
            Map<String, String> keyHeaders) {
        // This object is passed as the event listener, with the main handler for delivery; license
        // requests go through the OkHttp factory built below.
        return new LazyDefaultDrmSessionManager<>(
                uuid,
                mainHandler,
                this,
                true,
                3,
                mPlayerConfig.getCacheDRMKeys(),
                drmLicenseUrl,
                buildHttpDataSourceFactory(),
                keyHeaders);
    }

    public PlaybackSurface getPlaybackSurface() {
        return mPlaybackSurface;
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory() {
        String userAgent = getUserAgent(context);

        // Uses the same meter the player gets, so DRM traffic counts toward the same bandwidth
        // estimate.
        TransferListener transferListener = useCustomBandwidthMeter ? bandwidthEstimator : bandwidthMeter;

        return new YOkHttpDataSourceFactory(okHttpClient, userAgent, transferListener, null);
    }

    @NonNull
    private static String getUserAgent(Context context) {
        // Computed on first use; the empty check also recomputes if it is ever set to an empty
        // string.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Util.getUserAgent(context, "Android-VideoSdk");
        }

        return userAgent;
    }

    protected DataSourceFactoryProvider createDataSourceFactoryProvider() {
        TransferListener transferListener = useCustomBandwidthMeter ? bandwidthEstimator : bandwidthMeter;

        LightrayParams lightrayParams = null;
        // Lightray parameters are built only when both the data and the SDK exist; otherwise null
        // goes to the provider. The SDK is held as Object and cast here.
        if (lightrayData != null && mLightraySdk != null) {
            lightrayParams = new LightrayParams((LightraySdk) mLightraySdk, lightrayData.getServer(), lightrayData.getParameters());
        }
        return new DataSourceFactoryProvider(
                okHttpClient,
                context,
                transferListener,
                this,
                mVideoCacheManager,
                mPlayerConfig.getMp4CacheSize(),
                getUserAgent(context),
                lightrayParams);
    }


    protected PlaybackSurface.Listener createSurfaceListener() {
        return new PlaybackSurface.Base() {
            @Override
            public void onSurfacesCreated(@Size(max = 4) Surface[] surfaces) {
                // Surface creation and destruction are forwarded to setSurfaces and
                // blockingClearSurface.
                SimpleVDMSPlayer.this.setSurfaces(surfaces);
            }

            @Override
            public void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces) {
                SimpleVDMSPlayer.this.blockingClearSurface();
            }

        };
    }

    /**
     * Passes the surface instance through to the exoplayer instance
     */
    public void setSurfaces(@Size(max = 4) Surface[] surfaces) {
        // Stored even when no player exists yet; pushSurface only forwards it when one does.
        mSurfaces = surfaces;
        pushSurface();
    }

    /**
     * Clears the surface on the exoplayer instance
     */
    public void blockingClearSurface() {
        // Pushing null detaches video output from the player, then the surface is marked invalid
        // until a new first frame.
        mSurfaces = null;
        pushSurface();
        if (mPlaybackSurface != null) {
            mPlaybackSurface.setIsValid(false);
        }
    }

    private void pushSurface() {
        if (player != null) {
            player.setVideoSurfaces(mSurfaces);
        }
    }

    private void initializePlayer() {

        // Repeated calls do nothing while a player exists.
        if (player == null) {

            // Order matters: createVideoTrackSelector stores trackSelector, which
            // createSimpleExoplayer then receives.
            ExoTrackSelection.Factory trackSelectionFactory = createTrackSelectionFactory();

            createVideoTrackSelector(trackSelectionFactory);

            player = createSimpleExoplayer(context, trackSelector, loadControl, drmSessionManager, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);

            safeExoPlayerListenerAdapter = new SafeExoPlayerListenerAdapter(this);
            // ExoPlayer 2.19's player listener carries the video and metadata callbacks too.
            player.addListener(safeExoPlayerListenerAdapter);

            // shouldAutoPlay starts false, so the player stays paused until playback is requested.
            player.setPlayWhenReady(shouldAutoPlay);
        }
    }


    private ExoTrackSelection.Factory createTrackSelectionFactory() {

        ExoTrackSelection.Factory trackSelectionFactory;

        // Custom adaption uses a SwitchManager factory fed by whichever meter was built, plus
        // config durations and the load control; otherwise ExoPlayer's AdaptiveTrackSelection
        // factory is used.
        if (useCustomAdaption) {
            if (useCustomBandwidthMeter) {
                trackSelectionFactory = new SwitchManager.Factory(mainHandler,
                        this,
                        bandwidthEstimator,
                        mPlayerConfig.getExoMaxInitialBitrate(),
                        mPlayerConfig.getExoMinDurationForQualityIncrease(),
                        mPlayerConfig.getExoMinDurationForQualityIncreaseAfterRebuffer(),
                        mPlayerConfig.getExoMaXDurationForQualityDecrease(),
                        mPlayerConfig.getExoMinDurationToRetainAfterDiscard(),
                        loadControl,
                        mPlayerConfig.getAbrAnalyticsMode()
                );
            } else {
                trackSelectionFactory = new SwitchManager.Factory(mainHandler,
                        this,
                        bandwidthMeter,
                        mPlayerConfig.getExoMaxInitialBitrate(),
                        mPlayerConfig.getExoMinDurationForQualityIncrease(),
                        mPlayerConfig.getExoMinDurationForQualityIncreaseAfterRebuffer(),
                        mPlayerConfig.getExoMaXDurationForQualityDecrease(),
                        mPlayerConfig.getExoMinDurationToRetainAfterDiscard(),
                        loadControl,
                        mPlayerConfig.getAbrAnalyticsMode()
                );
            }
        } else {
            if (useCustomBandwidthMeter) {
                trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            } else {
                trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            }
        }
        return trackSelectionFactory;

    }

    private void createVideoTrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
        if (useCustomAdaption) {
            // The custom selector is later given each new selection array in onTracksChanged.
            trackSelector = new CustomAbrTrackSelector(trackSelectionFactory);
        } else {
            trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);
        }
    }

    public boolean isContentProtected() {
        return isContentProtected;
    }

    /**
     * Wraps the creation of the SimpleExoplayer instance
     *
     * @return An instance of the player
     */
    protected VDMSExoPlayer createSimpleExoplayer(Context context, TrackSelector trackSelector,
                                                  LoadControl loadControl, DrmSessionManager drmSessionManager,
                                                  @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode) {

        // The renderers factory receives the DRM manager, the extension mode and the config.
        VDMSDefaultRenderersFactory vdmsDefaultRenderersFactory = new VDMSDefaultRenderersFactory(context,
                drmSessionManager, extensionRendererMode, mPlayerConfig);

        // Util.getCurrentOrMainLooper runs the player on the calling thread's looper, or the main
        // looper if that thread has none.
        VDMSExoPlayer vdmsExoPlayer = new VDMSExoPlayer(context, vdmsDefaultRenderersFactory, trackSelector, loadControl,
                useCustomBandwidthMeter ? bandwidthEstimator : bandwidthMeter, drmSessionManager, Util.getCurrentOrMainLooper());

        return vdmsExoPlayer;
    }

    @Override
    public void onDrmKeysLoaded() {
        super.onDrmKeysLoaded();
        // Set once keys load; nothing shown resets it.
        isContentProtected = true;
    }

    /**
     * To be used as last step of preparing the player for playback, after creation and all that. The
     * player is not assumed to be already prepared.
     *
     * @param startPositionMsec the position to start
     */
    public void prepareToPlay(long startPositionMsec) {
        // Starts in window 0.
        prepareToPlay(0, startPositionMsec);
    }

    public void prepareToPlay(int windowIndex, long startPositionMsec) {
        if (player == null) {
            return;
        }

        // Seeks only away from the default start: (0, 0) skips the seek, (1, 0) seeks to the start
        // of window 1, (0, 5000) seeks 5 seconds into window 0.
        if (startPositionMsec > 0 || windowIndex > 0) {
            player.seekTo(windowIndex, startPositionMsec);
        }

        // Surfaces are pulled from the PlaybackSurface only when none were pushed yet.
        if (mSurfaces == null && mPlaybackSurface != null) {
            setSurfaces(mPlaybackSurface.getSurfaces());
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // The delegate is cleared before the listener is removed and the player released;
            // trackSelector is dropped with the player.
            safeExoPlayerListenerAdapter.setDelegate(null);
            player.removeListener(safeExoPlayerListenerAdapter);
            player.release();
            player = null;
            trackSelector = null;
        }

        if (mSurfaces != null) {
            // Each held surface is released before the PlaybackSurface itself.
            for (Surface surface : mSurfaces) {
                surface.release();
            }
            mSurfaces = null;
        }


        if (mPlaybackSurface != null) {
            mPlaybackSurface.release();
        }
        // A null token removes every pending callback and message on the main handler, including
        // those posted by collaborators that share it.
        mainHandler.removeCallbacksAndMessages(null);

        if (switchManagerTimer != null) {
            switchManagerTimer.cancel();
        }

        // A failed DRM release is only logged; the finally block nulls the field, so a later call
        // skips the release.
        try {
            if (drmSessionManager != null) {
                drmSessionManager.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error releasing DRM session " + e.getMessage());
        } finally {
            drmSessionManager = null;
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // No mapping exists until the selector has run, so there is nothing to inspect yet.
        if (mappedTrackInfo == null) {
            return;
        }

        if (trackSelector instanceof CustomAbrTrackSelector) {
            CustomAbrTrackSelector customAbrTrackSelector = (CustomAbrTrackSelector) trackSelector;
            // The custom selector is handed the current selection array.
            customAbrTrackSelector.setSelectionArray(trackSelections);
        }

        // The renderer index i indexes both the mapped info and trackSelections.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            TrackGroupArray trackGroup = mappedTrackInfo.getTrackGroups(i);
            TrackSelection trackSelection = trackSelections.get(i);
            // Only SwitchManager selections drive the timer. One timer exists per player and is
            // retargeted on later track changes, so with several such renderers the last one in
            // index order is the one the timer updates.
            if (trackSelection instanceof SwitchManager) {

                if (switchManagerTimer != null) {
                    switchManagerTimer.updateTrack((ExoTrackSelection) trackSelection, mPlayerConfig.getExoSwitchManagerTimerIntervalMs());
                } else {
                    switchManagerTimer = new SwitchManagerTimer(mainHandler, (ExoTrackSelection) trackSelection, mPlayerConfig.getExoSwitchManagerTimerIntervalMs());
                    switchManagerTimer.start();
                }
            }

        }
    }

    public long getBufferSize() {
        if (player != null) {
            // Result is in milliseconds: buffered position 12000 and current position 9000 give
            // 3000.
            return player.getBufferedPosition() - player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mPlaybackSurface != null) {
            // Video size and rotation are forwarded so the surface can fit the content.
            mPlaybackSurface.setContentFormat(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if (mPlaybackSurface != null) {
            mPlaybackSurface.setIsValid(true);
        }
        // Set here only; nothing shown clears it.
        renderedFirstFrame = true;
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        this.estimatedBitrate = bitrate;
    }

    public long getEstimatedBitrate() {
        return estimatedBitrate;
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        // Records the format for any video load, and for loads of other types only when
        // trackSelectionData is set.
        if (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO || mediaLoadData.trackSelectionData != null) {

            Log.i(TAG, "Bitrate switch to " + mediaLoadData.trackFormat.bitrate);
            videoFormat = mediaLoadData.trackFormat;
        }

    }

    @Override
    public void onSelectedTrackUpdated(AbrAnalytics abrAnalytics) {
        this.abrAnalytics = abrAnalytics;
    }

    /**
     * Called by the player when Lightray is enabled or disabled for playback.
     */
    @Override
    public void onLightrayEnabled(boolean isEnabled) {
        lightrayEnabled = isEnabled;
    }

    @Override
    public void onLightrayError(String error) {
        lightrayError = error;
    }

    /**
     * Returns whether we're fetching media from our Lightray network
     */
    public boolean isLightrayEnabled() {
        return lightrayEnabled;
    }

    /**
     * Returns performance metrics from Lightray
     */
    public String getLightrayMetrics() {
        // Null when no SDK was given or Lightray is not enabled; otherwise the SDK's metrics
        // string.
        if (mLightraySdk == null) {
            return null;
        }

        LightraySdk lightraySdk = (LightraySdk) mLightraySdk;
        if (isLightrayEnabled()) {
            return lightraySdk.getMetrics();
        }
        return null;
    }

    /**
     * Returns {@code null} if Lightray did not error out
     */
    public String getLightrayError() {
        return lightrayError;
    }

    protected MappingTrackSelector getTrackSelector() {
        return trackSelector;
    }

    public void setRepeat(boolean repeat) {
        if (player != null) {
            player.setRepeatMode(repeat ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * A flag of 1 gives true and 0 gives false whatever the config says; for example (true, 0)
     * gives false, while (false, 2) or (false, -1) fall through to the config value false.
     */
    private boolean processAnyOverrideFlag(boolean isOverrideEnabled, int flag) {

        if (flag == 1) {
            return true;
        }
        if (flag == 0) {
            return false;
        }

        return isOverrideEnabled;
    }

    /**
     * Periodic timer on the main handler that re-runs the SwitchManager's selection between the
     * player's own calls, using the current position and buffer.
     */
    class SwitchManagerTimer extends AbstractTimer {
        private ExoTrackSelection trackSelection;
        private int collectionIntervalMs;

        public SwitchManagerTimer(Handler handler, ExoTrackSelection trackSelection, int intervalMs) {
            super(handler);
            this.trackSelection = trackSelection;
            this.collectionIntervalMs = intervalMs;
        }

        @Override
        public void start() {
            super.start();
        }

        @Override
        public void cancel() {
            super.cancel();
        }

        @Override
        public long getTimeout() {
            // The timeout is the configured interval in milliseconds.
            return collectionIntervalMs;
        }

        @Override
        public void onTimedOut() {
            // Ticks after release do nothing and do not rearm.
            if (player == null) {
                return;
            }

            // ExoPlayer expects microseconds: a 3000 ms buffer becomes 3,000,000 µs, and the
            // position is converted the same way. No known available duration, queue or chunk
            // iterators are passed.
            long bufferSizeUs = getBufferSize() * 1000;
            trackSelection.updateSelectedTrack(player.getCurrentPosition() * 1000, bufferSizeUs, C.TIME_UNSET,
                    Collections.emptyList(), new MediaChunkIterator[0]);
            // Rearms itself, so it keeps firing every interval until cancel is called or the
            // player is gone.
            this.start();
        }

        public void updateTrack(ExoTrackSelection trackSelection, int intervalMs) {
            // The swapped selection and interval are read from the next tick on; the timer is not
            // restarted here.
            this.trackSelection = trackSelection;
            this.collectionIntervalMs = intervalMs;
        }
    }
}
