/*
 * Sets up an ExoPlayer-based video player from a PlayerConfig and acts as the callback target for
 * its events. The constructor settles the track-selection and load-control choices from the config
 * and the mode arguments. It then builds the bandwidth meter, load control, HTTP client, DRM
 * session manager and track selector in that order, because each later piece takes earlier ones as
 * arguments. Last, it obtains the player from the subclass through createPlayer and registers one
 * listener adapter on it. createSource later builds media sources from the same HTTP client,
 * transfer listener, cache manager and static user agent. Event callbacks keep shared state
 * current: the surface's validity, the current format, and a main-looper ticker that feeds
 * playback positions into a buffer-health track selection.
 */
package app.cymerio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import player.adaptive.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.player.SafeExoPlayerListenerAdapter;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import app.cymerio.source.AdStitchTrackSelector;
import app.ads.stitch.LazyDrmSessionManagerProvider;
import app.ads.stitch.LightrayMediaSourceFactory;
import app.ads.stitch.SurfaceSink;
import player.ui.controls.SurfaceStateManager;
import okhttp3.OkHttpClient;
import player.adaptive.BufferHealthTrackSelection;
import player.adaptive.PeriodicTask;
import player.adaptive.SlidingBandwidthMeter;

import java.util.HashMap;
import java.util.UUID;

public abstract class LightrayVideoPlayer extends PlayerEventListener {
    /**
     * Shared by every instance and filled lazily from the context on first need, by the
     * constructor or by createSource; once set it is not recomputed.
     */
    public static String userAgent;
    /**
     * Updated by onDownstreamFormatChanged; null until the first such event.
     */
    public Format currentFormat;
    public Context context;
    public VideoCacheManager cacheRegistry;
    public PlayerConfig config;
    public DefaultBandwidthMeter defaultBandwidthMeter;
    public DefaultTrackSelector trackSelector;
    public DrmSessionManager drmSessionManager;
    public boolean ready;
    public SurfaceSink exoPlayer;
    public SurfaceStateManager surfaceStateManager;
    public SurfaceStateManager.Callback surfaceCallback;
    public Handler mainHandler;
    public MediaSource mediaSource;
    public long pendingSeekMs;
    /**
     * Stays null until setSurfaces is called; seekToPosition uses that null to pull surfaces from
     * surfaceStateManager.
     */
    public Surface[] surfaces;
    public LoadControl loadControl;
    /**
     * Built only when useBandwidthMeter is true; otherwise defaultBandwidthMeter serves as both
     * meter and transfer listener.
     */
    public SlidingBandwidthMeter bandwidthMeter;
    public String widevineUrl;
    public LightrayData lightrayData;
    public boolean useCustomTrackSelection;
    public boolean useBandwidthMeter;
    public OkHttpClient httpClient;
    public boolean firstFrameRendered;
    public boolean adaptiveBitrate;
    /**
     * One ticker per player, created on the first tracks change that selects a
     * BufferHealthTrackSelection and only retargeted after that.
     */
    public PlaybackProgressTicker progressTicker;
    public boolean playWhenReady;
    public boolean collectMetrics;
    public Object sdkHandle;
    public String playerId;
    public SafeExoPlayerListenerAdapter playerListenerAdapter;
    public int selectedIndex;

    /**
     * Builds nothing: exoPlayer, mainHandler and trackSelector stay null, so setSurfaces,
     * setLooping and seekToPosition skip their player calls.
     */
    public LightrayVideoPlayer() {
        this.playWhenReady = false;
        this.collectMetrics = false;
        this.playerId = null;
        this.selectedIndex = -1;
        this.ready = false;
        this.httpClient = PlayerConfig.DEFAULT.httpClient;
    }

    /**
     * @param trackSelectionMode 1 forces the custom track selection, 0 disables it, anything else uses the config
     * @param loadControlMode    1 forces the buffering load control, 0 disables it, anything else uses the config
     */
    public LightrayVideoPlayer(Context context, SurfaceStateManager surfaceStateManager,
                               LightrayData lightrayData, PlayerConfig config,
                               int trackSelectionMode, int loadControlMode,
                               Object sdk,
                               VideoCacheManager cacheManager,
                               OkHttpClient okHttpClient) {
        this.playWhenReady = false;
        this.collectMetrics = false;
        this.playerId = null;
        this.selectedIndex = -1;
        this.ready = false;
        // Starts from the shared default client; it is replaced below when the caller supplies
        // one.
        this.httpClient = PlayerConfig.DEFAULT.httpClient;
        this.context = context;
        // Every handler-taking piece built here, including the progress ticker, is given this
        // main-looper handler.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.config = config;
        // The mode arguments override the config only for 0 and 1. With
        // config.customTrackSelection true, mode 0 gives false and mode 2 keeps true.
        // loadControlMode works the same way on config.adaptiveBitrate.
        boolean customTrackSelection = config.customTrackSelection;
        if (trackSelectionMode == 1) {
            customTrackSelection = true;
        } else if (trackSelectionMode == 0) {
            customTrackSelection = false;
        }
        this.useCustomTrackSelection = customTrackSelection;
        // Fixed to false here, so this constructor always takes the DefaultBandwidthMeter branches
        // below for the meter, the transfer listener and the track selection factory.
        this.useBandwidthMeter = false;
        boolean bufferingLoadControl = config.adaptiveBitrate;
        if (loadControlMode == 1) {
            bufferingLoadControl = true;
        } else if (loadControlMode == 0) {
            bufferingLoadControl = false;
        }
        this.adaptiveBitrate = bufferingLoadControl;
        if (this.useBandwidthMeter) {
            this.bandwidthMeter = new SlidingBandwidthMeter(this.mainHandler, this,
                    config.bandwidthSamples, config.bandwidthFraction, config.retryCount,
                    config.maxRetries);
        } else {
            DefaultBandwidthMeter.Builder meterBuilder = new DefaultBandwidthMeter.Builder(context);
            this.defaultBandwidthMeter = new DefaultBandwidthMeter(meterBuilder.a, meterBuilder.b, meterBuilder.c, meterBuilder.d, false);
        }
        // adaptiveBitrate, resolved above, picks BufferingLoadControl or MinimalLoadControl; both
        // read retainBackBuffer from the same config.
        if (this.adaptiveBitrate) {
            this.loadControl =
                    new BufferingLoadControl(this, config.connectTimeoutMs, config.readTimeoutMs,
                            config.maxBitrateSamples, config.retryDelayMs, this.bandwidthMeter,
                            config);
        } else {
            this.loadControl = new MinimalLoadControl(this, config);
        }
        this.widevineUrl = config.widevineUrl;
        this.lightrayData = lightrayData;
        this.surfaceStateManager = surfaceStateManager;
        if (surfaceStateManager != null) {
            // The cast requires this object to be a VideoPlayerImpl whenever a surface manager is
            // supplied; otherwise construction fails with a ClassCastException.
            this.surfaceCallback = new SurfaceListener((VideoPlayerImpl) this);
            this.surfaceStateManager.callbacks.add(this.surfaceCallback);
            // The surface stays marked not valid until onRenderedFirstFrame sets it valid.
            this.surfaceStateManager.setValid(false);
        }
        this.sdkHandle = sdk;
        this.cacheRegistry = cacheManager;
        if (okHttpClient != null) {
            // The caller's client is copied and given the shared RedirectInterceptor interceptor
            // to build httpClient. The caller's own client is stored as
            // PlayerConfig.DEFAULT.httpClient, the default that every later instance starts from.
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder(okHttpClient);
            okHttpClientBuilder.a(RedirectInterceptor.instance.interceptor);
            this.httpClient = new OkHttpClient(okHttpClientBuilder);
            PlayerConfig playerConfig = PlayerConfig.DEFAULT;
            if (playerConfig == null) {
                throw null;
            } else if (okHttpClient != null) {
                playerConfig.httpClient = okHttpClient;
            } else {
                throw new NullPointerException("<set-?>");
            }
        }
        UUID drmScheme = C.d;
        // These headers and the HTTP data source factory built below go to the DRM session manager
        // provider.
        HashMap requestHeaders = new HashMap();
        requestHeaders.put("X-DASH-SEND-ALL-KEYS", "1");
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Util.getUserAgent(this.context, "Android-VideoSdk");
        }
        TransferListener transferListener = this.useBandwidthMeter ? this.bandwidthMeter : this.defaultBandwidthMeter;
        h.g.a.c.c1.a0 httpDataSourceFactory = new h.g.a.c.c1.a0(this.httpClient, userAgent,
                transferListener, null, null, null, null, null);
        this.drmSessionManager =
                new LazyDrmSessionManagerProvider<>(drmScheme, this.mainHandler, this, true, 3,
                        config.analyticsEnabled, this.widevineUrl, httpDataSourceFactory, requestHeaders);
        // exoPlayer is still null at this point, so this block runs on every construction.
        if (this.exoPlayer == null) {
            TrackSelection.Factory trackSelectionFactory;
            // Custom selection builds BufferHealthTrackSelection factories, which also receive the
            // load control and the health settings from the config; otherwise
            // AdaptiveTrackSelection is used.
            if (this.useCustomTrackSelection) {
                if (this.useBandwidthMeter) {
                    trackSelectionFactory = new BufferHealthTrackSelection.Factory(this.mainHandler, this,
                            this.bandwidthMeter, config.maxBitrate,
                            config.seekTickIntervalMs, config.zeroBitrateSamples,
                            config.healthCheckIntervalMs, this.loadControl,
                            config.segmentBufferHealthPctMin);
                } else {
                    trackSelectionFactory = new BufferHealthTrackSelection.Factory(this.mainHandler, this,
                            this.defaultBandwidthMeter, config.maxBitrate,
                            config.seekTickIntervalMs, config.zeroBitrateSamples,
                            config.healthCheckIntervalMs, this.loadControl,
                            config.segmentBufferHealthPctMin);
                }
            } else if (this.useBandwidthMeter) {
                trackSelectionFactory = new AdaptiveTrackSelection.Factory(this.bandwidthMeter);
            } else {
                trackSelectionFactory = new AdaptiveTrackSelection.Factory(this.defaultBandwidthMeter);
            }
            // AdStitchTrackSelector goes with custom selection; onTracksChanged relies on it to
            // store the latest selections.
            if (this.useCustomTrackSelection) {
                this.trackSelector = new AdStitchTrackSelector(trackSelectionFactory);
            } else {
                this.trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            }
            // createPlayer runs inside this constructor, before any subclass field initializers,
            // so an implementation cannot rely on its own fields being set.
            this.exoPlayer = createPlayer(context, this.trackSelector, this.loadControl,
                    this.drmSessionManager, 0);
            // One adapter built around this player is shared by every registration below and by
            // the video renderers.
            this.playerListenerAdapter = new SafeExoPlayerListenerAdapter(this);
            this.exoPlayer.N();
            this.exoPlayer.c.h_4.addIfAbsent(new h.g.a.c.o_2.a(this.playerListenerAdapter));
            this.exoPlayer.f_3.add(this.playerListenerAdapter);
            this.exoPlayer.j.add(this.playerListenerAdapter);
            this.exoPlayer.i.add(this.playerListenerAdapter);
            SimpleExoPlayer sinkRenderer = this.exoPlayer;
            SafeExoPlayerListenerAdapter listenerAdapter = this.playerListenerAdapter;
            sinkRenderer.N();
            sinkRenderer.C = listenerAdapter;
            // Hands the adapter to every video renderer (track type 2) as message type 6.
            for (Renderer renderer : sinkRenderer.b) {
                if (renderer.u() == 2) {
                    PlayerMessage message = sinkRenderer.c.D(renderer);
                    message.e(6);
                    k.e0.t_2.b0(!message.j);
                    message.e = listenerAdapter;
                    message.c();
                }
            }
            // playWhenReady is still false here, as set at the start of the constructor.
            this.exoPlayer.g(this.playWhenReady);
        }
    }

    public abstract SurfaceSink createPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl,
                                             DrmSessionManager<h.g.a.c.t0.n_2> sessionManager, int mode);

    /**
     * Builds a source factory from the same HTTP client, transfer listener and cache manager that
     * the constructor set up.
     */
    public LightrayMediaSourceFactory createSource() {
        TransferListener transferListener;
        if (this.useBandwidthMeter) {
            transferListener = this.bandwidthMeter;
        } else {
            transferListener = this.defaultBandwidthMeter;
        }
        LightrayParams lightrayParams = null;
        // LightrayParams are built only when both the data and the SDK handle exist; the handle
        // must then be a LightraySdk or the cast throws.
        if (this.lightrayData != null && this.sdkHandle != null) {
            lightrayParams = new LightrayParams((LightraySdk) this.sdkHandle,
                    this.lightrayData.getServer(), this.lightrayData.getParameters());
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Util.getUserAgent(this.context, "Android-VideoSdk");
        }
        return new LightrayMediaSourceFactory(this.httpClient, this.context, transferListener,
                this, this.cacheRegistry, this.config.bufferSizeBytes,
                userAgent, lightrayParams);
    }

    public SurfaceStateManager getPlaybackHandle() {
        return this.surfaceStateManager;
    }

    public String getLightrayMetrics() {
        if (this.sdkHandle == null) {
            return null;
        }
        // The cast happens before collectMetrics is checked, so a handle of another type throws
        // even with metrics off; collectMetrics starts false in both constructors.
        LightraySdk lightraySdk = (LightraySdk) this.sdkHandle;
        if (this.collectMetrics) {
            return lightraySdk.getMetrics();
        }
        return null;
    }

    public boolean isReady() {
        return this.ready;
    }

    @Override
    public void onRenderedFirstFrame() {
        SurfaceStateManager surfaceHandle = this.surfaceStateManager;
        if (surfaceHandle != null) {
            surfaceHandle.setValid(true);
        }
        this.firstFrameRendered = true;
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelections) {
        MappingTrackSelector selector = this.trackSelector;
        MappingTrackSelector.MappedTrackInfo trackInfo = selector.c;
        // Without mapped track info from the selector nothing is updated, not even the stored
        // selections.
        if (trackInfo == null) {
            return;
        }
        if (selector instanceof AdStitchTrackSelector) {
            ((AdStitchTrackSelector) selector).currentSelections = trackSelections;
        }
        for (int i = 0; i < trackInfo.a; i++) {
            TrackGroupArray trackGroups = trackInfo.d[i];
            TrackSelection trackSelection = trackSelections.b[i];
            // Only one ticker exists, so when several entries are BufferHealthTrackSelection, the
            // last one in index order is the one it feeds.
            if (trackSelection instanceof BufferHealthTrackSelection) {
                // An existing ticker is retargeted and takes the config's current interval without
                // being posted again; the change shows from its next tick.
                if (this.progressTicker != null) {
                    int intervalMs = this.config.loadIntervalMs;
                    this.progressTicker.trackSelection = trackSelection;
                    this.progressTicker.intervalMs = intervalMs;
                } else {
                    PlaybackProgressTicker ticker = new PlaybackProgressTicker(this.mainHandler, trackSelection,
                            this.config.loadIntervalMs);
                    this.progressTicker = ticker;
                    // cancel runs before the first post, the same order onTick uses when
                    // rescheduling.
                    ticker.cancel();
                    ticker.handler.postDelayed(ticker.task, ticker.intervalMs);
                }
            }
        }
    }

    /**
     * The surfaces are kept even when no player exists, so seekToPosition does not later overwrite
     * them from surfaceStateManager.
     */
    public void setSurfaces(Surface[] surfaces2) {
        this.surfaces = surfaces2;
        SurfaceSink sinkRenderer = this.exoPlayer;
        if (sinkRenderer != null) {
            sinkRenderer.setVideoSurfaces(surfaces2);
        }
    }

    public void setLooping(boolean looping) {
        SimpleExoPlayer sinkRenderer = this.exoPlayer;
        if (sinkRenderer != null) {
            // 2 repeats everything, 0 turns repeating off
            int repeatMode = 0;
            if (looping) {
                repeatMode = 2;
            }
            sinkRenderer.N();
            sinkRenderer.c.b(repeatMode);
        }
    }

    public void seekToPosition(int index, long positionMs) {
        if (this.exoPlayer == null) {
            return;
        }
        // The player is called only when a value is positive: (0, 0) skips the call, while (1, 0)
        // passes both values on.
        if (positionMs > 0 || index > 0) {
            this.exoPlayer.j(index, positionMs);
        }
        // When no surfaces have been set yet and a manager exists, its surfaces are applied
        // through setSurfaces, whether or not a seek was made.
        if (this.surfaces == null && this.surfaceStateManager != null) {
            setSurfaces(this.surfaceStateManager.surfaces);
        }
    }

    /**
     * Always uses index 0, so seekToMs(0) makes no player call and only does the surface check.
     */
    public void seekToMs(long positionMs) {
        seekToPosition(0, positionMs);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                          MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // When the load data's b field is 2 the format is always recorded; otherwise it is
        // recorded only when e is non-null, so an event with e null keeps the previous format.
        if (mediaLoadData.b == 2) {
            Format format = mediaLoadData.trackFormat;
            int selectedBitrateIndex = format.e;
            this.currentFormat = format;
        } else if (mediaLoadData.e != null) {
            this.currentFormat = mediaLoadData.trackFormat;
        }
    }

    /** Periodically feeds the current playback and buffered positions to the selected track. */
    public class PlaybackProgressTicker extends PeriodicTask {
        public TrackSelection trackSelection;
        public int intervalMs;

        public PlaybackProgressTicker(Handler handler, TrackSelection trackSelection, int intervalMs) {
            super(handler);
            this.trackSelection = trackSelection;
            this.intervalMs = intervalMs;
        }

        @Override
        public long delayMs() {
            return this.intervalMs;
        }

        @Override
        public void onTick() {
            LightrayVideoPlayer lightrayVideoPlayer = LightrayVideoPlayer.this;
            SimpleExoPlayer player = lightrayVideoPlayer.exoPlayer;
            // With no player the tick returns without posting again, so ticking stops; a later
            // onTracksChanged only retargets the existing ticker and does not post it.
            if (player == null) {
                return;
            }
            // Both player readings are scaled by 1000 before being passed on; for example,
            // readings of 12000 and 10000 give a second argument of 2000000.
            long bufferedDurationUs = (player.w() - lightrayVideoPlayer.exoPlayer.B()) * 1000L;
            this.trackSelection.o(LightrayVideoPlayer.this.exoPlayer.B() * 1000L, bufferedDurationUs, -9223372036854775807L);
            // The interval is read from the field at this point, so an interval set by
            // onTracksChanged takes effect on the following tick.
            super.cancel();
            handler.postDelayed(task, this.intervalMs);
        }

        @Override
        public void cancel() {
            super.cancel();
        }
    }
}
