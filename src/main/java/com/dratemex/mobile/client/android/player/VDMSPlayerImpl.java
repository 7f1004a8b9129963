/*
 * Wraps an ExoPlayer instance behind the player interfaces and turns its callbacks into events on
 * a set of fan-out listener hubs: playback, QoS, play time, captions, cues, audio and video
 * tracks, and telemetry. setSource builds or reuses a MediaItemPlaylistMediaSource that holds the
 * items, and prepareToPlay, play, pause, seek and stop then drive the player.
 * onPlayerStateChanged, onTimelineChanged and onPositionDiscontinuity map player changes onto
 * buffering, seek, prepared, playing, paused, completion and content-change notifications.
 * ExoPlayerEngineState keeps a coarse state code whose transitions fire listener callbacks, while
 * its query methods read the player and shared flags such as mIsPrepared and
 * mIsMediaPlayerReleased. Source errors are reported, or handled by reloading the items or by
 * disabling text renderers and rebuilding the playlist; release tears down the hubs and telemetry
 * and marks the engine released.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.YOkHttpDataSource.InvalidResponseCodeWithBodyException;
import com.google.android.exoplayer2.util.Util;
import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.mobile.client.android.analytics.TelemetryEventBroadcaster;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SurfaceChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.player.cue.CueManager;
import app.cymerio.CylaLixState;
import com.dratemex.mobile.client.android.player.cue.Id3CueManager;
import com.dratemex.mobile.client.android.player.extensions.DefaultMediaItemResponseListener;
import com.dratemex.mobile.client.android.player.extensions.MediaItemPlaylistMediaSource;
import com.dratemex.mobile.client.android.player.extensions.MediaItemPlaylistMediaSource.MediaPlaylistTimeline;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.extensions.MediaSourceProvider;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.dratemex.mobile.client.android.player.extensions.VDMSDefaultRenderersFactory;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayer;
import app.cymerio.BitmapCallback;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.listeners.TelemetryManager;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener;
import com.dratemex.mobile.client.android.player.listeners.WatchDurationListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.ViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.util.Clock;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * Implementation of {@link SimpleVDMSPlayer} and all the listeners.
 */
public class VDMSPlayerImpl extends SimpleVDMSPlayer implements TextOutput, MediaTrackUpdater, VDMSPlayer,
        MediaItemResponseListener {


    private static final String TAG = VDMSPlayerImpl.class.getSimpleName();

    /**
     * A constant representing an invalid value for integer inputs.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * A constant representing that the {@link PlaybackClock} tick interval in milli-seconds.
     */
    public static final long PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS = 1000;

    /**
     * A constant representing that the {@link PlaybackClock} tick interval in seconds.
     */
    public static final int PLAYBACK_CLOCK_TICK_INTERVAL_IN_SECONDS = 1;

    /**
     * Track id that onTracksChanged leaves out of the caption track list; it is compared with
     * MediaTrack.getId() for each text-like track.
     */
    private static final String EXOPLAYER_CC608_FAKE_TRACK_ID = "1/8219";

    /**
     * Constant representing an source error.
     */
    public static final String SOURCE_ERROR = "1";

    /**
     * Constant representing a playback error.
     */
    public static final String PLAYBACK_ERROR = "2";

    /**
     * Constant representing a warning for a long paused live video.
     */
    public static final String LIVE_PLAY_PAUSE_WARN = "3";

    /**
     * Separators used by tryToHandleSourceError when it joins the response code, response body and
     * URI into its log and error-message strings.
     */
    private static final String MESSAGE = ", message: ";
    private static final String URI = ", uri: ";

    /**
     * Maps each listener passed to addPlaybackEventListener to the wrapper that is actually
     * registered on the hub, so removal can find the wrapper again; weak keys let a listener that
     * nothing else references drop out of the map.
     */
    private final WeakHashMap<PlaybackEventListener, PlayerEventListenerOnContentChangedDeDuper>
            playbackEventListenerToWrapperMap = new WeakHashMap<>();

    /**
     * Playback event hub: listener wrappers register here, and content-change events pass through
     * the filter in PlaybackEventListenerInternal before they reach them.
     */
    private final PlaybackEventListenerInternal mPlaybackEventListener = new PlaybackEventListenerInternal();
    /**
     * Play-time hub fed by the playback clock, timeline changes, discontinuities and the end of
     * playback.
     */
    private final PlaybackPlayTimeChangedListener.Base mPlaybackPlayTimeChangedListener = new PlaybackPlayTimeChangedListener.Base();
    private final ClosedCaptionsEventListener.Base mClosedCaptionsEventListener = new ClosedCaptionsEventListener.Base();
    private final QoSEventListener.Base mQosEventListener = new QoSEventListener.Base();
    /**
     * Registered as a play-time listener in the constructor; getDurationWatchedMs reads its
     * running total.
     */
    private final WatchDurationListener watchDurationListener = new WatchDurationListener(this);
    private final PlaybackPerformanceListener.Base mPlaybackPerformanceListener = new PlaybackPerformanceListener.Base();
    private final MultiAudioTrackListener.Base mMultiAudioTrackListener = new MultiAudioTrackListener.Base();
    /**
     * Adapter built on this player that answers getAudioLanguages and getCurrentAudioLanguage and
     * carries the audio-language listeners.
     */
    private final MultiAudioTrackToLanguageAdapter multiAudioLanguageListenerAdapter = new MultiAudioTrackToLanguageAdapter(this);
    private final VideoTrackListener.Base videoTrackListener = new VideoTrackListener.Base();
    private final VideoAPITelemetryListener.Base mVideoApiTelemetryListener = new VideoAPITelemetryListener.Base();
    // default implementation for MediaItemResponseListener
    private MediaItemResponseListener mediaItemResponseListener = new DefaultMediaItemResponseListener();

    /**
     * Created by the full constructor; its setState transitions fire the initializing,
     * initialized, error and release callbacks.
     */
    private ExoPlayerEngineState mEngineState;
    /**
     * Current decorator for telemetry events; restoreTelemetryEventDecorator can swap it for one
     * carried in a saved player state.
     */
    private TelemetryEventDecorator telemetryEventDecorator;
    /**
     * Holds the TelemetryListeners added through addTelemetryListener; a restored decorator is
     * pointed at this same broadcaster so those listeners keep receiving events.
     */
    private TelemetryEventBroadcaster telemetryEventBroadcaster;
    /**
     * Relays player events into the decorator; rebuilt each time initTelemetryEventDecorator runs.
     */
    private TelemetryManager telemetryManager;

    /**
     * Whether ExoPlayer reported an ad at the last timeline change or position discontinuity;
     * isPlayingAd combines it with the live in-stream break manager.
     */
    private boolean isPlayingAd;

    /**
     * Offset added to the text renderer position of the current period.
     */
    private long currentPeriodTextOffset = 0;

    /**
     * Set on the first READY with playWhenReady true and cleared by initialize; buffer-start and
     * buffer-complete QoS events require it, so buffering before the first play is not reported.
     */
    private boolean mPlaybackHasBegun;
    /**
     * Mirrors the last onLoadingChanged value and is cleared on the first READY; inPreparingState
     * reads it.
     */
    private boolean mIsPreparing;
    /**
     * Set on the first READY after initialize, or after a live scrub clears it; it gates
     * onPrepared and backs inPreparedState.
     */
    private boolean mIsPrepared;
    /**
     * True from a live-scrub seek until a READY with mIsPrepared set reports its onSeekComplete.
     */
    private boolean mIsLiveScrubbing;
    /**
     * Set only by the RELEASED engine state and cleared by initialize; inAliveState and isReleased
     * read it.
     */
    private boolean mIsMediaPlayerReleased;
    /**
     * True between a buffer-start and the matching buffer-complete QoS event, so a second start is
     * not sent before a complete.
     */
    private boolean mIsBuffering;
    /**
     * True from a plain seek until the next READY, which reports onSeekComplete.
     */
    private boolean mIsSeeking;
    /**
     * Running total of dropped frames since the last initialize.
     */
    private int mDroppedFramesCount;
    /**
     * Reused period holder for getCurrentPositionMs, so that method does not allocate on each
     * call.
     */
    private Timeline.Period period;

    /**
     * Ticks every 1000 ms; play and seek start it, and pause, stop, reaching the end and release
     * stop it.
     */
    public Clock mMediaClock;
    /**
     * Listener that initializePlaybackClock attaches to mMediaClock; it reports play time to the
     * play-time hub.
     */
    public PlaybackClock mPlaybackClock;
    /**
     * Built with the player reference as it stands when the constructor runs, after the superclass
     * constructor has finished.
     */
    private Id3CueManager id3CueManager;
    private CueManager cueManager;
    /**
     * Tracks live in-stream ad breaks; created once in initTelemetryEventDecorator and handed to
     * every playlist source that setSource and restartPlayer build.
     */
    private LiveInStreamBreakManager liveInStreamBreakManager;
    private PingManager pingManager;
    /**
     * Last known window index: C.INDEX_UNSET after an empty or null setSource, 0 after a new
     * source is built, and the player's window after each discontinuity that has a manifest;
     * getCurrentMediaItem falls back on it.
     */
    private int currentWindow;
    /**
     * Last playWhenReady seen by onPlayerStateChanged, read by getPlayWhenReady for the preparing
     * telemetry event.
     */
    private boolean mPlayWhenReady;
    /**
     * Audio tracks from the latest onTracksChanged that found any; an update with no audio tracks
     * leaves the earlier list in place.
     */
    List<MediaTrack> mAudioTracks;
    /**
     * Posted by pause and cancelled by play, stop and release.
     */
    private LiveVideoPauseRunnable mLiveVideoPauseRunnable = new LiveVideoPauseRunnable();
    /**
     * Player id, random per instance but replaced by restorePlayerState so a restored player
     * reports its earlier id.
     */
    private String uniqueId = UUID.randomUUID().toString();
    /**
     * Item last seen by READY handling or a media-item transition; it is the old item when
     * transition telemetry decides whether to send a completed event.
     */
    private MediaItem currentMediaItem;
    /**
     * Unmodifiable copy of the last list passed to setSource, used to reload when play finds the
     * player IDLE and when playback falls behind the live window.
     */
    private List<MediaItem> mediaItems;
    private AtomicLong currentCaptionsOffset = new AtomicLong(0);
    /**
     * Previous playback state, compared in onPlayerStateChanged so the ENDED handling runs once
     * per entry into ENDED.
     */
    private int lastPlaybackState;
    /**
     * Taken from the config at construction; isCrashReportingAllowed also requires the crash
     * manager to be started.
     */
    private boolean isCrashManagerAvailable;
    private Context context;
    /**
     * Optional source for isOMEnabled; while null, isOMEnabled returns false.
     */
    private CylaLixState isOmEnabledProvider;

    /**
     * Playback hub that remembers the last media item and break item it forwarded, so
     * onContentChanged reaches listeners only when either one changes; both comparisons are by
     * reference.
     */
    class PlaybackEventListenerInternal extends PlaybackEventListener.Base {
        private MediaItem currentMediaItem;
        private BreakItem currentBreakItem;

        private PlaybackEventListenerInternal() {
            currentMediaItem = null;
            currentBreakItem = null;
        }

        /**
         * Forwards a content change without checking or updating the remembered items, letting
         * onRenderedFirstFrame repeat the current content to listeners; a null item is dropped
         * here too.
         */
        public void onContentChangedSendWithoutProcessing(int type, @Nullable MediaItem mediaItem, @Nullable BreakItem breakItem) {
            if (mediaItem != null) {
                super.onContentChanged(type, mediaItem, breakItem);
            }
        }

        @Override
        public void onContentChanged(int type, @Nullable MediaItem mediaItem, @Nullable BreakItem breakItem) {
            // Only notify if something changed.
            if (mediaItem == null || (mediaItem == currentMediaItem && breakItem == currentBreakItem)) {
                return;
            }
            // Listeners are told before the remembered items are replaced.
            super.onContentChanged(type, mediaItem, breakItem);
            // On every content change after the first, text renderers are enabled again, which
            // undoes a disable made by the parser-error path in tryToHandleSourceError.
            if (currentMediaItem != null) {
                updateTextRenderer(false);
            }
            // Stored only after a change was forwarded, so a null item never replaces the
            // remembered one.
            currentMediaItem = mediaItem;
            currentBreakItem = breakItem;
        }
    }

    /**
     * Timeout check for Live video paused.
     */
    class LiveVideoPauseRunnable implements Runnable {
        /**
         * Set when this runnable stopped a live stream; play reads it to report a recovery warning
         * and then clears it.
         */
        private boolean liveVideoPaused;

        private LiveVideoPauseRunnable() {
            liveVideoPaused = false;
        }

        /**
         * Runs when the pause timeout posted by pause expires: for live content it stops the
         * player and records that it did so, while a missing or ended player is left alone.
         */
        @Override
        public void run() {
            // Cleared first, so a run that finds non-live or ended content does not leave an
            // earlier true value behind.
            liveVideoPaused = false;
            if (player == null || player.getPlaybackState() == Player.STATE_ENDED) {
                return;
            }

            if (isLive()) {
                liveVideoPaused = true;
                player.stop();
            }
        }

        public boolean isLiveVideoPaused() {
            return liveVideoPaused;
        }

        public void setLiveVideoPaused(boolean liveVideoPaused) {
            this.liveVideoPaused = liveVideoPaused;
        }
    }


    /**
     * Engine state codes stored by ExoPlayerEngineState.setState; ERROR carries an ErrorExtras and
     * RELEASED carries a position and duration pair.
     */
    private static final int ENG_STATE_NOT_INITIALIZED = -1;
    private static final int ENG_STATE_INITIALIZING = 0;
    private static final int ENG_STATE_INITIALIZED = 1;
    private static final int ENG_STATE_ERROR = 2;
    private static final int ENG_STATE_RELEASED = 3;

    /**
     * Passed for renderer mode, buffer size and buffering time by the constructor that takes no
     * explicit values for them.
     */
    private static final int IGNORE_CONFIG_OVERRIDES = -1;

    /**
     * Error severities carried in ErrorExtras: a fatal error reports
     * onPlaybackFatalErrorEncountered and releases the player, a non-fatal one only reports
     * onPlaybackNonFatalErrorEncountered.
     */
    private static final int ERROR_FATAL = 1;
    private static final int ERROR_NON_FATAL = 2;

    /**
     * Leaves every field that the full constructor sets unassigned, including the engine state,
     * clocks, managers and telemetry objects.
     */
    @VisibleForTesting
    public VDMSPlayerImpl() {
    }

    /**
     * Constructor with explicit renderer and buffer settings.
     *
     * @param context                The Context object
     * @param surface                the {@link PlaybackSurface} to be used for video playback.
     * @param lightraySDK            the {@link LightrayData}.
     * @param playerConfig           a {@link PlayerConfig} object.
     * @param rendererMode           the renderer mode.
     * @param maxBufferSizeMB        the maximum buffer size.
     * @param maxBufferingTimeMillis the maximum buffering time.
     * @param videoAPIClient         the {@link Object} for VideoAPIClient
     * @param videoCacheManager      {@link VideoCacheManager} object.
     * @param okHttpClient           the {@link OkHttpClient}.
     */
    public VDMSPlayerImpl(Context context,
                          PlaybackSurface surface,
                          LightrayData lightraySDK,
                          PlayerConfig playerConfig,
                          int rendererMode,
                          int maxBufferSizeMB,
                          int maxBufferingTimeMillis,
                          Object videoAPIClient,
                          VideoCacheManager videoCacheManager, OkHttpClient okHttpClient) {
        // Runs first so that the fields it sets, such as player, are in place for the managers
        // created below.
        super(context,
                surface,
                lightraySDK,
                playerConfig,
                rendererMode,
                maxBufferSizeMB,
                maxBufferingTimeMillis,
                videoAPIClient,
                videoCacheManager, okHttpClient);
        mEngineState = new ExoPlayerEngineState();
        // This player receives cues through its player listener (ExoPlayer 2.19).
        this.context = context;
        period = new Timeline.Period();
        // The playback clock gets the config here; setPlayerConfig pushes later changes to it.
        mPlaybackClock = new PlaybackClock(this, playerConfig);
        // Tick interval of 1 s times 1000 gives 1000 ms, the same as
        // PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS.
        mMediaClock = new Clock("MediaClock", PLAYBACK_CLOCK_TICK_INTERVAL_IN_SECONDS * 1000);
        // Watch-duration tracking is driven by play-time callbacks, so it has to be on the
        // play-time hub.
        addPlaybackPlayTimeChangedListener(watchDurationListener);
        pingManager = new PingManager(this);
        cueManager = new CueManager(this);
        // Receives whatever player the superclass constructor left in the field.
        id3CueManager = new Id3CueManager(player);
        telemetryEventBroadcaster = new TelemetryEventBroadcaster();
        // Must follow the broadcaster's creation, since the decorator is built around it; this
        // also logs PlayerRequestedEvent and registers telemetryManager with the hubs.
        initTelemetryEventDecorator(new TelemetryEventDecorator(telemetryEventBroadcaster));
        // The ad telemetry tracker joins the playback hub like any other listener, through its own
        // wrapper.
        addPlaybackEventListener(new app.cymerio.AdTelemetryTracker(this));
        isCrashManagerAvailable = playerConfig.isPririTraManagerEnabled();
    }

    /**
     * Constructor using the default {@link PlayerConfig}.
     *
     * @param context the Context object
     */
    protected VDMSPlayerImpl(Context context) {
        // Delegates to the PlayerConfig constructor with PlayerConfig.DEFAULT.
        this(context, PlayerConfig.DEFAULT);
    }

    /**
     * Constructor to be used with {@link PlayerConfig}.
     *
     * @param context      the Context object
     * @param playerConfig a {@link PlayerConfig} object to be used to initialize
     */
    protected VDMSPlayerImpl(Context context, PlayerConfig playerConfig) {
        // Builds a player with no surface, Lightray data, API client, cache manager or HTTP
        // client.
        this(context, null, null, playerConfig, null, null, null);
    }

    /**
     * Constructor to initialize a {@link VDMSPlayerImpl} with the {@link PlaybackSurface}.
     *
     * @param context           The Context object
     * @param surface           the {@link PlaybackSurface} to be used for video playback.
     * @param lightraySDK       the {@link LightrayData}.
     * @param config            the {@link PlayerConfig} object.
     * @param videoAPIClient    the {@link Object} for VideoAPIClient
     * @param videoCacheManager {@link VideoCacheManager} object.
     * @param okHttpClient      the {@link OkHttpClient}.
     */
    public VDMSPlayerImpl(Context context,
                          PlaybackSurface surface,
                          LightrayData lightraySDK,
                          PlayerConfig config,
                          Object videoAPIClient,
                          VideoCacheManager videoCacheManager,
                          OkHttpClient okHttpClient) {
        // All three numeric settings receive IGNORE_CONFIG_OVERRIDES, which is -1.
        this(context, surface, lightraySDK,
                config,
                IGNORE_CONFIG_OVERRIDES,
                IGNORE_CONFIG_OVERRIDES,
                IGNORE_CONFIG_OVERRIDES,
                videoAPIClient, videoCacheManager, okHttpClient);
    }

    /**
     * Installs a decorator: logs PlayerRequestedEvent with the current elapsed realtime, builds a
     * new TelemetryManager on it and registers that manager with six listener hubs. It runs once
     * at construction and again from restoreTelemetryEventDecorator, which first removes the old
     * manager from the same hubs.
     */
    private void initTelemetryEventDecorator(@NonNull TelemetryEventDecorator aTelemetryEventDecorator) {
        telemetryEventDecorator = aTelemetryEventDecorator;
        telemetryEventDecorator.onEvent(new PlayerRequestedEvent(SystemClock.elapsedRealtime()));
        telemetryManager = new TelemetryManager(this, telemetryEventDecorator);
        addPlaybackEventListener(telemetryManager);
        addQoSEventListener(telemetryManager);
        addPlaybackPerformanceListener(telemetryManager);
        addPlaybackPlayTimeChangedListener(telemetryManager);
        addCueListener(telemetryManager);
        addVideoAPITelemetryListener(telemetryManager);
        // The live in-stream break manager is created once and kept across decorators, so the
        // playlist source, isPlayingAd and getCurrentBreakItem share this instance.
        if (liveInStreamBreakManager == null) {
            liveInStreamBreakManager = new LiveInStreamBreakManager(this);
        }
    }

    /**
     * Swaps in the decorator from a saved state, or a fresh one on this broadcaster when none was
     * saved. The old manager is removed from the six hubs it joined before
     * initTelemetryEventDecorator adds a new one, and the decorator is pointed at this instance's
     * broadcaster so existing TelemetryListeners keep receiving events.
     */
    private void restoreTelemetryEventDecorator(@Nullable TelemetryEventDecorator telemetryEventDecorator) {
        if (telemetryEventDecorator == null) {
            telemetryEventDecorator = new TelemetryEventDecorator(telemetryEventBroadcaster);
        }
        removePlaybackEventListener(telemetryManager);
        removeQoSEventListener(telemetryManager);
        removePlaybackPerformanceListener(telemetryManager);
        removePlaybackPlayTimeChangedListener(telemetryManager);
        removeCueListener(telemetryManager);
        removeVideoAPITelemetryListener(telemetryManager);
        telemetryEventDecorator.setTelemetryEventBroadcaster(telemetryEventBroadcaster);
        initTelemetryEventDecorator(telemetryEventDecorator);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public Set<String> getAudioLanguages() {
        return multiAudioLanguageListenerAdapter.getAudioLanguages();
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public String getCurrentAudioLanguage() {
        return multiAudioLanguageListenerAdapter.getCurrentAudioLanguage();
    }

    /**
     * Registers one object under all eleven listener kinds it implements; removeVDMSPlayerListener
     * removes it from the same eleven.
     */
    @Override
    public void addVDMSPlayerListener(VDMSPlayerListener listener) {
        addPlaybackEventListener(listener);
        addQoSEventListener(listener);
        addPlaybackPlayTimeChangedListener(listener);
        addPlaybackPerformanceListener(listener);
        addClosedCaptionsEventListener(listener);
        addCueListener(listener);
        addMultiAudioLanguageListener(listener);
        addMultiAudioTrackListener(listener);
        addVideoTrackListener(listener);
        addTelemetryListener(listener);
        addVideoAPITelemetryListener(listener);
    }

    @Override
    public void removeVDMSPlayerListener(VDMSPlayerListener listener) {
        removePlaybackEventListener(listener);
        removeQoSEventListener(listener);
        removePlaybackPlayTimeChangedListener(listener);
        removePlaybackPerformanceListener(listener);
        removeClosedCaptionsEventListener(listener);
        removeCueListener(listener);
        removeMultiAudioLanguageListener(listener);
        removeMultiAudioTrackListener(listener);
        removeVideoTrackListener(listener);
        removeTelemetryListener(listener);
        removeVideoAPITelemetryListener(listener);
    }

    /**
     * Builds the player with a renderers factory whose text renderers are replaced by a single
     * plain TextRenderer feeding the given output. The bandwidth source is bandwidthEstimator when
     * it is set, otherwise bandwidthMeter.
     */
    @Override
    protected VDMSExoPlayer createSimpleExoplayer(Context context, TrackSelector trackSelector,
                                                  LoadControl loadControl, DrmSessionManager drmSessionManager, int rendererMode) {
        VDMSDefaultRenderersFactory vdmsDefaultRenderersFactory = new VDMSDefaultRenderersFactory(context, drmSessionManager,
                rendererMode, mPlayerConfig) {
                    @Override
                    public void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<Renderer> out) {
                        // ExoPlayer 2.19's text renderer is final, so neither the period offset
                        // (currentPeriodTextOffset) nor an always-ended state can be layered on it.
                        out.add(new TextRenderer(output, outputLooper));
                    }
        };

        // Uses the calling thread's looper, or the main looper when that thread has none, as
        // ExoPlayer's Util.getCurrentOrMainLooper provides.
        VDMSExoPlayer player = new VDMSExoPlayer(context,
                vdmsDefaultRenderersFactory, trackSelector,
                loadControl, (bandwidthEstimator != null) ? bandwidthEstimator : bandwidthMeter,
                drmSessionManager,
                Util.getCurrentOrMainLooper());
        return player;
    }

    public void setIsOmEnabledProvider(CylaLixState isOmEnabledProvider) {
        this.isOmEnabledProvider = isOmEnabledProvider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPlaybackEventListener(PlaybackEventListener listener) {
        // Adding a listener that is already registered does nothing, because the map already holds
        // its wrapper.
        if (playbackEventListenerToWrapperMap.containsKey(listener))
            return;

        // The hub holds the wrapper rather than the listener, and the map keeps the link so
        // removePlaybackEventListener can find the right object to unregister.
        PlaybackEventListener wrapper = new PlayerEventListenerOnContentChangedDeDuper(listener);
        playbackEventListenerToWrapperMap.put(listener, (PlayerEventListenerOnContentChangedDeDuper)wrapper);
        mPlaybackEventListener.registerListener(wrapper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener listener) {
        mPlaybackPlayTimeChangedListener.registerListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addTelemetryListener(TelemetryListener listener) {
        telemetryEventBroadcaster.addTelemetryListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addQoSEventListener(QoSEventListener listener) {
        mQosEventListener.registerListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPlaybackPerformanceListener(PlaybackPerformanceListener listener) {
        mPlaybackPerformanceListener.registerListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addClosedCaptionsEventListener(ClosedCaptionsEventListener listener) {
        mClosedCaptionsEventListener.registerListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removePlaybackEventListener(PlaybackEventListener listener) {
        // Listeners added through addPlaybackEventListener are removed through their wrapper; the
        // else branch covers a listener registered on the hub without one.
        PlaybackEventListener wrapper = playbackEventListenerToWrapperMap.get(listener);
        if (wrapper != null) {
            // if wrapper, listener was added, because it was not already in map
            mPlaybackEventListener.unregisterListener(wrapper);

            // remove it from map, so we can now re-add it later.
            playbackEventListenerToWrapperMap.remove(listener);
        } else {
            // else we are removing listener, that was potentially added directly to mPlaybackEventListener
            mPlaybackEventListener.unregisterListener(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addCueListener(CueListener listener) {
        // Cue listeners join both cue managers, so they receive cues from either;
        // removeCueListener leaves both.
        cueManager.registerListener(listener);
        id3CueManager.registerListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeCueListener(CueListener listener) {
        cueManager.unregisterListener(listener);
        id3CueManager.unregisterListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeClosedCaptionsEventListener(ClosedCaptionsEventListener listener) {
        mClosedCaptionsEventListener.unregisterListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removePlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener listener) {
        mPlaybackPlayTimeChangedListener.unregisterListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeQoSEventListener(QoSEventListener listener) {
        mQosEventListener.unregisterListener(listener);
    }

    @Override
    public void removeTelemetryListener(TelemetryListener listener) {
        telemetryEventBroadcaster.removeTelemetryListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removePlaybackPerformanceListener(PlaybackPerformanceListener listener) {
        mPlaybackPerformanceListener.unregisterListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addMultiAudioTrackListener(MultiAudioTrackListener listener) {
        mMultiAudioTrackListener.registerListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeMultiAudioTrackListener(MultiAudioTrackListener listener) {
        mMultiAudioTrackListener.unregisterListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addVideoTrackListener(VideoTrackListener aListener) {
        videoTrackListener.registerListener(aListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeVideoTrackListener(VideoTrackListener aListener) {
        videoTrackListener.unregisterListener(aListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addVideoAPITelemetryListener(VideoAPITelemetryListener aListener) {
        mVideoApiTelemetryListener.registerListener(aListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeVideoAPITelemetryListener(VideoAPITelemetryListener aListener) {
        mVideoApiTelemetryListener.unregisterListener(aListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addMultiAudioLanguageListener(MultiAudioLanguageListener listener) {
        multiAudioLanguageListenerAdapter.registerListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeMultiAudioLanguageListener(MultiAudioLanguageListener listener) {
        multiAudioLanguageListenerAdapter.unregisterListener(listener);
    }


    /**
     * Adds to a running total that initialize resets; drops of 3 and then 5 make
     * getDroppedFrameCount return 8.
     */
    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        super.onDroppedFrames(count, elapsedMs);
        mDroppedFramesCount += count;
    }

    @Override
    public int getDroppedFrameCount() {
        return mDroppedFramesCount;
    }

    @Override
    protected PlaybackSurface.Listener createSurfaceListener() {
        // When surfaces appear, they are attached, the surface size goes to playback listeners,
        // and a SurfaceChangedEvent with screen and surface sizes goes to telemetry; the view is
        // included only for a view-backed surface.
        return new PlaybackSurface.Base() {
            @Override
            public void onSurfacesCreated(Surface[] surfaces) {
                setSurfaces(surfaces);
                PlaybackSurface playbackSurface = getPlaybackSurface();
                int videoWidth = playbackSurface.getSurfaceWidth();
                int videoHeight = playbackSurface.getSurfaceHeight();
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // Argument order here is height first, then width.
                mPlaybackEventListener.onPlayerSizeAvailable(videoHeight, videoWidth);
                View view = null;
                if (playbackSurface instanceof ViewPlaybackSurface) {
                    view = ((ViewPlaybackSurface) playbackSurface).getView();
                }
                logEvent(new SurfaceChangedEvent(view, screenWidth, screenHeight, videoWidth, videoHeight));
            }

            @Override
            public void onSurfacesDestroyed(Surface[] surfaces) {
                blockingClearSurface();
            }
        };
    }

    /**
     * Maps each playback state onto listener events. READY is handled in a fixed order: buffer
     * completion, then a pending plain seek, then a pending live scrub, then the first prepare;
     * each of the last three ends the pass when paused, so no play or pause event goes out with
     * it. Only after those is playing or paused reported.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        mPlayWhenReady = playWhenReady;
        String playWhenReadyString = "playwhenready: " + playWhenReady + "; playbackState: " + playbackState;
        switch (playbackState) {
            case Player.STATE_IDLE:
                mPlaybackEventListener.onIdle();
                break;
            case Player.STATE_BUFFERING:
                // Counts only rebuffering during playback: buffering before playback has begun or
                // while paused is not reported, and the flag stops a second start before the
                // matching complete.
                if (playWhenReady && mPlaybackHasBegun && !mIsBuffering) {
                    mIsBuffering = true;
                    mQosEventListener.onBufferStart();
                }
                break;
            case Player.STATE_READY:
                if (mPlaybackHasBegun && mIsBuffering) {
                    mIsBuffering = false;
                    mQosEventListener.onBufferComplete();
                }

                if (mIsSeeking) {
                    mIsSeeking = false;
                    // The reported seek position is 0 while the engine is in error, otherwise the
                    // player's current position.
                    mQosEventListener.onSeekComplete(mEngineState.inErrorState() ? 0 : player.getCurrentPosition());
                    if (!playWhenReady)  break;
                }

                // Needs mIsPrepared, so a scrub whose source swap cleared that flag is first
                // handled by the prepare branch below and completes on a later READY.
                if (mIsLiveScrubbing && mIsPrepared) {
                    mIsLiveScrubbing = false;
                    mQosEventListener.onSeekComplete(mEngineState.inErrorState() ? 0 : player.getCurrentPosition());
                    if (!playWhenReady) break;
                }

                // First READY after initialize or a scrub: this is the only place onPrepared
                // fires.
                if (!mIsPrepared) {
                    mIsPreparing = false;
                    mIsPrepared = true;
                    mPlaybackEventListener.onPrepared();
                    if (!playWhenReady) break;
                }

                // Remembers the loaded item so transition telemetry can compare against it.
                if (getCurrentMediaItem() != null) {
                    currentMediaItem = getCurrentMediaItem();
                }

                if (playWhenReady) {
                    // onPlaybackBegun fires once per source, since only initialize clears the
                    // flag.
                    if (!mPlaybackHasBegun) {
                        mPlaybackHasBegun = true;
                        mPlaybackEventListener.onPlaybackBegun();
                    }

                    mPlaybackEventListener.onPlaying();
                }
                else if (mPlaybackHasBegun) {
                    mPlaybackEventListener.onPaused();
                }
                break;
            case Player.STATE_ENDED:
                // Runs once per entry into ENDED: reports a final play time equal to the duration,
                // for example 120000 of 120000 ms, then completion, and stops the media clock.
                if (lastPlaybackState != playbackState) {
                    mPlaybackPlayTimeChangedListener.onPlayTimeChanged(getDurationMs(), getDurationMs());
                    mPlaybackEventListener.onPlayComplete();
                    mMediaClock.stop();
                }
                break;
        }
        // Recorded after the switch so the ENDED check compares with the state before this call.
        lastPlaybackState = playbackState;

    }

    /**
     * Returns the value last seen in onPlayerStateChanged, not the player's current setting.
     */
    public boolean getPlayWhenReady(){
        return mPlayWhenReady;
    }

    /**
     * Marks the content as protected and re-sends the current content, which the hub forwards only
     * if the item or break differs from the last one sent.
     */
    @Override
    public void onDrmKeysLoaded() {
        if (player == null) {
            super.onDrmKeysLoaded();
            return;
        }
        isContentProtected = true;
        int type = getCurrentContentType();
        mPlaybackEventListener.onContentChanged(type, getLoadedMediaItem(), getCurrentBreakItem());
        super.onDrmKeysLoaded();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);
        this.mIsPreparing = isLoading;
        // Loading before the first READY counts as preparing, so onPreparing can fire for each
        // loading start until the source is prepared.
        if (this.mIsPreparing && !mIsPrepared) {
            mPlaybackEventListener.onPreparing();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        // Listener arguments are height first, then width.
        mPlaybackEventListener.onSizeAvailable(height, width);
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        // Captured before the superclass handles the event, so it is the bitrate from before this
        // format change.
        int previousBitRate = (videoFormat == null) ? 0 : videoFormat.bitrate;
        super.onDownstreamFormatChanged(trackType, mediaPeriodId, mediaLoadData);
        // Reported only for a positive bitrate with track-selection data that differs from before;
        // a first video format of 800000 after none reports (800000, 0).
        if (mediaLoadData.trackFormat.bitrate > 0 &&
                mediaLoadData.trackSelectionData != null &&
                mediaLoadData.trackFormat.bitrate != previousBitRate) {
            mPlaybackPerformanceListener.onBitRateChanged(mediaLoadData.trackFormat.bitrate, previousBitRate);
        }
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        super.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
        // Each bandwidth sample reports the selected track's bitrate, the estimate held in
        // estimatedBitrate, the sample's elapsed time and the configured bitrate cap.
        mPlaybackPerformanceListener.onBitRateSample(getCurrentIndicatedBitRateBps(),
                estimatedBitrate, elapsedMs, maxBitrateBps);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // On any timeline change: tell performance listeners, refresh play time, re-read whether
        // an ad plays, send content-changed through the hub's filter, emit transition telemetry,
        // then recompute the text offset.
        mPlaybackPerformanceListener.onTimelineChanged(timeline, manifest);
        mPlaybackPlayTimeChangedListener.onPlayTimeChanged(getCurrentPositionMs(), getDurationMs());
        // a pre-roll put into the timeline plays without a discontinuity
        isPlayingAd = player != null && player.isPlayingAd();
        mPlaybackEventListener.onContentChanged(getCurrentContentType(), getLoadedMediaItem(), getCurrentBreakItem());

        handleMediaItemTransitionInstrumentation(getCurrentMediaItem());
        // Set the text renderer offset; live streams get none.
        currentPeriodTextOffset = isLive() ? 0 : getTextRendererOffsetUs();
    }

    @Override
    public void prepareForViewDetach() {
        // Asks the surface to keep itself for reuse when its view detaches.
        PlaybackSurface playbackSurface = getPlaybackSurface();
        if (playbackSurface != null) {
            playbackSurface.reuseOnDetach();
        }
    }

    /**
     * Number of ads in the current ad group, or {@link #INVALID_VALUE} when no ad is playing.
     */
    @Override
    public int getAdGroupCount() {
        // Number of ads in the current ad group of the current period; a fresh Period is fetched
        // so the shared period field is left untouched.
        if (player != null && player.isPlayingAd()) {
            Timeline currentTimeline = player.getCurrentTimeline();
            return currentTimeline.getPeriod(player.getCurrentPeriodIndex(), new Timeline.Period()).getAdCountInAdGroup(player.getCurrentAdGroupIndex());
        }
        return INVALID_VALUE;
    }

    @Override
    public int getAdGroupIndex() {
        if (player != null) {
            // Turns the zero-based ad index into a one-based one, so the second ad gives 2;
            // outside an ad ExoPlayer's unset index of -1 becomes 0.
            return  player.getCurrentAdIndexInAdGroup() + 1;
        }
        return INVALID_VALUE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSource(MediaItem mediaItem) {
        // A null item is ignored rather than clearing the source.
        if (mediaItem == null) return;

        setSource(Arrays.asList(mediaItem));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSource(List<MediaItem> inputMediaItems) {
        // all cases using this function would want the mediaItems to be unmodifiable
        mediaItems = inputMediaItems == null
                ? null : Collections.unmodifiableList(new ArrayList<>(inputMediaItems));

        // mediaItems was already replaced above, so even a call that stops here changes what play
        // and a live-window reset will reload. Without items or a player no source is built and
        // the fallback window is unset.
        if (inputMediaItems == null || inputMediaItems.isEmpty() || player == null) {
            currentWindow = C.INDEX_UNSET;
            return;
        }

        // Reuse the current playlist source when it can take the new items.
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            // When updatePlaylist accepts the new list, the current source keeps playing and no
            // reinitialize or engine state change happens.
            MediaItemPlaylistMediaSource currentPlaylistMediaSource
                    = (MediaItemPlaylistMediaSource) mMediaSource;
            if (currentPlaylistMediaSource.updatePlaylist(inputMediaItems)) {
                return;
            }
        }

        // Stops the player and resets the per-source flags before a new playlist replaces
        // mMediaSource.
        initialize();
        // The new source shares the playback hub, the video API telemetry hub, the live break
        // manager and the player with this class.
        MediaItemPlaylistMediaSource playlistMediaSource = new MediaItemPlaylistMediaSource(
                createMediaSourceProvider(),
                mVideoApiTelemetryListener,
                this, mPlaybackEventListener, liveInStreamBreakManager, player);
        mMediaSource = playlistMediaSource;

        try {
            for (MediaItem item: inputMediaItems) {
                String debugInfo = String.format("MediaItem added to playlistMediaSource with MediaItemRef : %s", item);
                playlistMediaSource.addMediaItem(item);
            }

            // The surface is marked not valid whenever a new playlist is built.
            if (mPlaybackSurface != null) {
                mPlaybackSurface.setIsValid(false);
            }

            isContentProtected = false;
            // Reaching here moves the engine to INITIALIZED and fires onInitialized; an
            // IllegalStateException from addMediaItem instead sets a fatal SOURCE_ERROR, which
            // also releases the player.
            mEngineState.setState(ENG_STATE_INITIALIZED, null);
        } catch (IllegalStateException e) {
            mEngineState.setState(ENG_STATE_ERROR, new ErrorExtras(ERROR_FATAL, VDMSPlayerImpl.SOURCE_ERROR, "failed setSource"));
        }

        // Playback starts from the first item, which getCurrentMediaItem falls back on until a
        // discontinuity updates the window.
        this.currentWindow = 0;
    }


    @NonNull
    private MediaSourceProvider createMediaSourceProvider() {
        // Combines the superclass data-source factory, the main handler and the Lightray data into
        // a provider for the playlist source.
        return new MediaSourceProvider(createDataSourceFactoryProvider(), mainHandler, this, mLightraySdk);
    }

    private void initialize() {
        // Fires onInitializing unless the engine is already INITIALIZING, then stops any current
        // playback; mIsPreparing is left to onLoadingChanged.
        mEngineState.setState(ENG_STATE_INITIALIZING, null);

        if (player != null) {
            player.stop();
        }

        mPlaybackHasBegun = false;
        mIsPrepared = false;
        mIsLiveScrubbing = false;
        mIsBuffering = false;
        mIsSeeking = false;
        mIsMediaPlayerReleased = false;
        mDroppedFramesCount = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void prepareToPlay(int windowIndex, long startPosition) {
        String debugInfo = String.format(Locale.US, "prepareToPlay: %d pos: %d", windowIndex, startPosition);
        if (player == null) return;
        // Attaches the playback clock first so play time is reported once playback runs; the clock
        // is added only if not already attached.
        initializePlaybackClock();
        // Prepares with position and state reset, then the superclass applies the requested window
        // and start position.
        player.prepare(mMediaSource, true, true);
        super.prepareToPlay(windowIndex, startPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCurrentContentType() {
        // Content type code: 1 for an ad, 0 for content, INVALID_VALUE without a player.
        if (player == null) return INVALID_VALUE;

        if (player.isPlayingAd()) {
            return 1;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdBreaksProvider getAdBreaks() {
        // Returns ad break start times in ms within the current window, summed across its periods,
        // each with its played flag; null with no player, an empty timeline or while an ad plays.
        if (player == null) return null;

        Timeline currentTimeline = MediaPlaylistTimeline.of(player);
        if (currentTimeline.getWindowCount() == 0)
            return null;
        if (player.isPlayingAd()) {
            return null;
        }

        final List<Integer> ads = new ArrayList<>();
        final List<Boolean> watchedState = new ArrayList<>();

        // Any other timeline leaves both lists empty, so an empty provider is returned.
        if (currentTimeline instanceof MediaPlaylistTimeline) {
            MediaPlaylistTimeline mediaPlaylistTimeline
                    = (MediaPlaylistTimeline) currentTimeline;

            // Running start of each period within the window, so ad times in later periods become
            // window-relative: with a 30 s first period (30000000 µs) and an ad group 5 s into the
            // second, the break is listed at 35000 ms.
            long spotX = 0;
            int curWindowIndex = player.getCurrentWindowIndex();
            for (Timeline.Period period : mediaPlaylistTimeline.getWindowPeriods(curWindowIndex)) {
                int adPeriodGroupCount = period.getAdGroupCount();
                for (int i = 0; i < adPeriodGroupCount; ++i) {
                    long adGroupTime = period.getAdGroupTimeUs(i) + spotX;
                    long adGroupTimeMs = TimeUnit.MICROSECONDS.toMillis(adGroupTime);
                    // The int cast holds millisecond values up to about 24.8 days.
                    ads.add((int) adGroupTimeMs);
                    watchedState.add(period.hasPlayedAdGroup(i));
                }
                spotX += period.durationUs;
            }
        }

        return new AdBreaksProviderImpl(watchedState, ads);
    }

    @Override
    public @Nullable String getPlayerId(){
        return this.uniqueId;
    }

    /**
     * Break start times and played flags, matched by list position.
     */
    static class AdBreaksProviderImpl implements AdBreaksProvider {
        private final List<Boolean> watchedState;
        private final List<Integer> ads;

        public AdBreaksProviderImpl(List<Boolean> watchedState, List<Integer> ads) {
            this.watchedState = watchedState;
            this.ads = ads;
        }

        @Override
        public boolean hasWatchedAdBreak(Integer adStartOffset) {
            // Finds the offset by value in the times list and returns the flag at that same
            // position.
            return watchedState.get(ads.indexOf(adStartOffset));
        }

        @Override
        public List<Integer> getAdBreaksTime() {
            return ads;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void play() {

        // Prepares first if the player is idle with a source, then sets playWhenReady, reports the
        // play request and starts the media clock at 1000 ms.
        ensurePrepared();
        setPlayWhenReady(true);
        mPlaybackEventListener.onPlayRequest();
        mMediaClock.start(PLAYBACK_CLOCK_TICK_INTERVAL_IN_SECONDS * 1000);

        // Cancels a pending live-pause timeout; if one already fired and stopped a live stream, a
        // non-fatal LIVE_PLAY_PAUSE_WARN is reported before playback resumes.
        mainHandler.removeCallbacks(mLiveVideoPauseRunnable);
        if (mLiveVideoPauseRunnable.isLiveVideoPaused()) {
            mLiveVideoPauseRunnable.setLiveVideoPaused(false);
            mPlaybackEventListener.onPlaybackNonFatalErrorEncountered(
                    VDMSPlayerImpl.LIVE_PLAY_PAUSE_WARN,
                    "Recovering from long pause on live");
        }

        // A player left IDLE, as after the live-pause stop, is given the last item list again
        // through setSource.
        if (player != null && player.getPlaybackState() == Player.STATE_IDLE) {
            setSource(mediaItems);
        }
    }

    private void ensurePrepared() {
        // Prepares at the player's current window and position, only when the engine is idle and
        // both a source and a player exist.
        if (mEngineState.inIdleState() && mMediaSource != null && player != null) {
            prepareToPlay(player.getCurrentWindowIndex(), player.getCurrentPosition());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pause() {
        // Pauses, arms the live-pause timeout for getLiveVideoPauseTimeout() ms and stops the
        // media clock; the runnable only stops playback if the content is live when it runs.
        if (player == null) return;

        player.setPlayWhenReady(false);

        // start the timer that stops a live video paused for too long.
        mainHandler.postDelayed(mLiveVideoPauseRunnable, mPlayerConfig.getLiveVideoPauseTimeout());
        mMediaClock.stop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void seek(long position) {
        // Chooses between a plain seek and a live scrub; a scrub needs live or dynamic content, a
        // current item with a non-empty streaming URL and scrubbing allowed on that item.
        if (player == null) return;

        if (mMediaClock != null) {
            mMediaClock.start(PLAYBACK_CLOCK_TICK_INTERVAL_IN_SECONDS * 1000);
        }

        // Plain-seek branch: any one of these conditions means the stream URL is not rewritten.
        if ((!isLive() && !player.isCurrentWindowDynamic()) ||
                getCurrentMediaItem() == null || getCurrentMediaItem().getSource() == null ||
                TextUtils.isEmpty(getCurrentMediaItem().getSource().getStreamingUrl()) ||
                !getCurrentMediaItem().isLiveScrubbingAllowed()) {
            long oldPosition = player.getCurrentPosition();
            player.seekTo(position);
            mIsSeeking = true;
            // A seek to 0 after the end sets mIsSeeking but sends no seek-start event.
            if (player.getPlaybackState() == Player.STATE_ENDED && position == 0) {
                return;
            }
            mQosEventListener.onSeekStart(oldPosition, position);

        } else {
            // Trying scrub Live video

            if ( player.getPlaybackState() != Player.STATE_READY) return;

            // Flags the scrub for the READY handling in onPlayerStateChanged.
            if (isLive() || player.isCurrentWindowDynamic())
                mIsLiveScrubbing = true;

            String debugInfo = "live scrubbing " + position/1000;
            MediaItem mediaItem = getCurrentMediaItem();
            Source source = mediaItem.getSource();
            // The position in ms becomes whole seconds in the ts parameter, so 95500 ms gives
            // ts=95; an existing ts value is replaced, otherwise one is appended.
            Uri streamUri = Uri.parse(source.getStreamingUrl());

            // First try to set the timestamp by updating existing query parameter, else append.
            Uri updatedUri = (TextUtils.isEmpty(streamUri.getQueryParameter("ts")) ?
                    streamUri.buildUpon().appendQueryParameter("ts", Long.toString(position / 1000)).build() :
                    replaceUriParameter(streamUri, "ts", Long.toString(position / 1000)));
            // The item keeps the rewritten source, so later reads of its streaming URL see the new
            // ts.
            source = source.updateSourceUrl(updatedUri.toString());
            mediaItem.setSource(source);

            List<MediaItem> mi = new ArrayList<>();
            mi.add(mediaItem);

            // resolve seek
            if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
                MediaItemPlaylistMediaSource playlistMediaSource = (MediaItemPlaylistMediaSource) mMediaSource;
                // Cleared so the READY after the source swap is handled as a fresh prepare.
                mIsPrepared = false;
                playlistMediaSource.updateCurrentlyPlayingMediaSourceWithMediaItem(mediaItem);
            }
        }
    }

    /**
     * Rebuilds the query with each parameter name in its original order and swaps only the value
     * for key, so ?a=1&ts=10 with ts=20 gives ?a=1&ts=20; a name repeated in the query keeps only
     * one entry holding its first value.
     */
    private  static Uri replaceUriParameter(Uri uri, String key, String newValue) {
        Set<String> params = uri.getQueryParameterNames();
        Uri.Builder newUri = uri.buildUpon().clearQuery();
        for (String param : params) {
            newUri.appendQueryParameter(param, param.equals(key) ? newValue : uri.getQueryParameter(param));
        }
        return newUri.build();
    }


    @Override
    public void skipNextVideo(long timeInMillSec) {
        // Only a playlist source supports skipping; with any other source the call does nothing.
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            ((MediaItemPlaylistMediaSource) mMediaSource).skipToNextVideo(timeInMillSec);
        }
    }



    /**
     * {@inheritDoc}
     */
    @Override
    public void skipPreviousVideo(long timeInMillSec) {
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            ((MediaItemPlaylistMediaSource) mMediaSource).skipToPreviousVideo(timeInMillSec);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() {
        // Stops playback, returns the engine code to NOT_INITIALIZED without a listener event, and
        // cancels the live-pause timeout and the media clock.
        if (player == null) return;

        player.stop();
        mEngineState.setState(ENG_STATE_NOT_INITIALIZED, null);
        mainHandler.removeCallbacks(mLiveVideoPauseRunnable);
        if (mMediaClock != null) { mMediaClock.stop(); }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        // Position and duration are read before the player is released because they feed the
        // RELEASED state, where a position below the duration reports onPlayIncomplete.
        final long currentPlayerPosition;
        final long streamDuration;
        if (player != null) {
            currentPlayerPosition = player.getCurrentPosition();
            streamDuration = player.getDuration();
        } else {
            currentPlayerPosition = streamDuration = 0L;
        }
        super.releasePlayer();
        // Has to come before the hubs are destroyed below, so onPlayIncomplete still reaches
        // listeners.
        mEngineState.setState(ENG_STATE_RELEASED, new Pair<>(currentPlayerPosition, streamDuration));
        pingManager.clear();
        mPlaybackEventListener.destroy();
        mPlaybackPlayTimeChangedListener.destroy();
        mClosedCaptionsEventListener.destroy();
        mQosEventListener.destroy();
        mMultiAudioTrackListener.destroy();
        multiAudioLanguageListenerAdapter.destroy();
        cueManager.destroy();
        id3CueManager.destroy();
        if(mMediaClock != null){
            mMediaClock.removeClockEventListener(mPlaybackClock);
            mMediaClock.stop();
        }
        // The released event is logged before the decorator is cleared and the broadcaster
        // destroyed, so TelemetryListeners still receive it.
        telemetryEventDecorator.onEvent(new PlayerReleasedEvent(SystemClock.elapsedRealtime()));
        telemetryEventDecorator.clear();
        telemetryEventBroadcaster.destroy();
        mainHandler.removeCallbacks(mLiveVideoPauseRunnable);
        // Emptying the map lets a later addPlaybackEventListener register the same listener again.
        playbackEventListenerToWrapperMap.clear();
    }

    @Override
    public void logEvent(TelemetryEvent event) {
        // Goes through the current TelemetryManager, which restoreTelemetryEventDecorator may have
        // replaced.
        telemetryManager.updateAndForwardToAnalytics(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getCurrentPositionMs() {
        // For live content the position is measured from the start of the current period rather
        // than the window: a window position of 600000 ms in a period starting at 540000 ms gives
        // 60000. Other content returns the player's position, and no player gives 0.
        if (player != null) {
            if (isLive()) {
                long position = player.getCurrentPosition();
                Timeline currentTimeline = player.getCurrentTimeline();
                if (!currentTimeline.isEmpty()) {
                    position -= currentTimeline.getPeriod(
                            player.getCurrentPeriodIndex(), period).getPositionInWindowMs();
                }
                return position;
            } else {

                return player.getCurrentPosition();
            }
        } else {
            return 0;
        }
    }

    /**
     * Get text offsets from source and return it.
     *
     * @return offset in microseconds.
     */
    private long getTextRendererOffsetUs() {

        // Asks the playlist timeline for the offset of the current ad or content period; any other
        // timeline, or no player, gives 0.
        if (player != null) {
            Timeline currentTimeline = MediaPlaylistTimeline.of(player);
            if (currentTimeline instanceof MediaPlaylistTimeline) {
                // currentPlayerWindowIndex holds the player's current period index, which is then
                // mapped to its window.
                final int currentPlayerWindowIndex = player.getCurrentPeriodIndex();
                MediaPlaylistTimeline currentMediaPlaylistTimeline
                        = (MediaPlaylistTimeline) currentTimeline;
                final int windowIndex
                        = currentMediaPlaylistTimeline.getPeriod(currentPlayerWindowIndex, new Timeline.Period())
                        .windowIndex;
                if (player.isPlayingAd()) {
                    return currentMediaPlaylistTimeline.getAdPeriodOffsetUs(windowIndex,
                            currentPlayerWindowIndex,
                            player.getCurrentAdGroupIndex(),
                            player.getCurrentAdIndexInAdGroup());
                } else {
                    return currentMediaPlaylistTimeline.getContentPeriodOffsetUs(windowIndex,
                            currentPlayerWindowIndex);
                }
            }
        }

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public MediaItem getCurrentMediaItem() {
        // Prefers the item tagged on the player's current window, then the playlist item at
        // currentWindow; getAllMediaItems builds a new list on each call.
        MediaItem playerMediaItem = getLoadedMediaItem();
        if (playerMediaItem != null) {
            return playerMediaItem;
        }

        // Fall back to the playlist item at the last known window, set once setSource has been called.
        if (currentWindow != C.INDEX_UNSET &&
                getAllMediaItems().size() > currentWindow) {

            return getAllMediaItems().get(currentWindow);
        }

        return null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public long getDurationMs() {
        // An unknown duration, C.TIME_UNSET, reads as 0.
        if (player == null || player.getDuration() == C.TIME_UNSET) return 0;
        return player.getDuration();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBuffering() {
        return mIsBuffering;
    }

    @Override
    public long getBufferedDurationMs() {
        if (player == null) return 0;
        // Amount buffered ahead of playback; buffered to 45000 with the position at 30000 gives
        // 15000 ms.
        return player.getBufferedPosition() - player.getCurrentPosition();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getCurrentIndicatedBitRateBps() {
        // Bitrate of the format chosen in the first selection slot, or 0 when there is no
        // selection or format.
        if (player == null || player.getCurrentTrackSelections() == null
                || player.getCurrentTrackSelections().get(0) == null
                || ((ExoTrackSelection) player.getCurrentTrackSelections().get(0)).getSelectedFormat() == null)
            return 0;

        return ((ExoTrackSelection) player.getCurrentTrackSelections().get(0)).getSelectedFormat().bitrate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getCurrentObservedBitRateBps() {
        return getEstimatedBitrate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAudioLevel(float level) {
        if (player == null) return;

        // The previous volume is read first so the event carries both values, for example 1.0 and
        // then 0.0.
        final float old = player.getVolume();
        player.setVolume(level);
        mPlaybackEventListener.onAudioChanged(player.getCurrentPosition(), old, level);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearVideoSurface() {
        // These surface methods pass straight to the player and do nothing when it is absent.
        if (player != null) {
            player.clearVideoSurface();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVideoSurface(Surface surface) {
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearVideoSurface(Surface surface) {
        if (player != null) {
            player.clearVideoSurface(surface);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.clearVideoSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        if (player != null) {
            player.clearVideoSurfaceView(surfaceView);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVideoTextureView(TextureView textureView) {
        if (player != null) {
            player.setVideoTextureView(textureView);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearVideoTextureView(TextureView textureView) {
        if (player != null) {
            player.clearVideoTextureView(textureView);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPlaybackSurface(PlaybackSurface playbackSurface) {
        // Detaches the old surface's listener and the player's video output before switching; if
        // the new surface and the player both exist, output goes to its first surface, a new
        // listener is attached and the surface is marked not valid.
        if (mPlaybackSurface != null) {
            mPlaybackSurface.removeListener(mPlaybackSurfaceListener);

            if (player!=null)
                player.setVideoSurface(null);
        }

        mPlaybackSurface = playbackSurface;

        if (mPlaybackSurface != null && player != null) {
            String debugInfo = "setting playbackSurface - "
                    + playbackSurface.getClass().getSimpleName();

            Surface[] surfaces = playbackSurface.getSurfaces();
            // Only the first surface receives video output.
            player.setVideoSurface(surfaces != null ? surfaces[0] : null);
            mPlaybackSurfaceListener = createSurfaceListener();
            mPlaybackSurface.addListener(mPlaybackSurfaceListener);
            mPlaybackSurface.setIsValid(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMaxBitrate(int bitrate) {
        // Stores the cap reported with bandwidth samples and telemetry, and limits video track
        // selection to it.
        this.maxBitrateBps = bitrate;
        DefaultTrackSelector.Parameters updatedParameters = trackSelector.getParameters()
                .buildUpon()
                .setMaxVideoBitrate(bitrate)
                .build();
        trackSelector.setParameters(updatedParameters);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getMaxBitrateBps() {
        return maxBitrateBps;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getAudioLevel() {
        return player != null ? player.getVolume() : 0.0f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getCurrentBitmap(BitmapCallback listener, int hintWidth) {
        PlaybackSurface surfaceView = getPlaybackSurface();

        // Without a surface the callback gets null at once; otherwise the surface captures a frame
        // using hintWidth as a size hint and passes it on.
        if (null == surfaceView) {
            listener.onBitmapAvailable(null);
            return;
        }

        surfaceView.captureCurrentBitmap(new PlaybackSurface.BitmapCapture() {
            @Override
            public void onBitmapCaptured(Bitmap bitmap) {
                listener.onBitmapAvailable(bitmap);
            }
        }, hintWidth, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<MediaTrack> getAudioTracks() {
        // Null until an onTracksChanged call finds audio tracks.
        return mAudioTracks;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getDurationWatchedMs() {
        return watchDurationListener.getDurationWatchedMs();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void skipAd() {
        // Applies only to a playlist source while an ad plays; the ad group index is first made
        // relative to the window's ad groups by getCurrentAdGroupIndex.
        if (player != null && player.isPlayingAd() && mMediaSource instanceof MediaItemPlaylistMediaSource) {
            ((MediaItemPlaylistMediaSource) mMediaSource).skipAd(player.getCurrentWindowIndex(), getCurrentAdGroupIndex());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMediaItemResponseListener(@NonNull MediaItemResponseListener mediaItemResponseListener) {
        this.mediaItemResponseListener = mediaItemResponseListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<MediaItem> getAllMediaItems() {
        // Returns a new list on each call, empty unless the source is a playlist.
        List<MediaItem> availableMediaItems = new ArrayList<>();
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            MediaItemPlaylistMediaSource mediaItemPlaylistMediaSource =
                    (MediaItemPlaylistMediaSource) mMediaSource;
            availableMediaItems.addAll(mediaItemPlaylistMediaSource.getAllMediaItems());
        }

        return availableMediaItems;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadError(MediaItem item, WeakReference<MediaItemResponseCallback> callback) {
        // Item load results from the playlist source go to the listener set by
        // setMediaItemResponseListener, a DefaultMediaItemResponseListener until replaced.
        mediaItemResponseListener.onLoadError(item, callback);
    }

    @Override
    public void onLoadSuccess(MediaItem mediaItem) {
        mediaItemResponseListener.onLoadSuccess(mediaItem);
    }

    private int getCurrentAdGroupIndex() {
        // We cannot index player.getCurrentAdGroupIndex() into timeline meta,
        // as it includes aggregate value across playlist. We have to aggregate
        // adGroup index values of previous player window indices, then add
        // that number to player.getCurrentAdGroupIndex().
        if (player == null) return INVALID_VALUE;
        Timeline timeline = player.getCurrentTimeline();
        Timeline.Window playerWindow = timeline.getWindow(player.getCurrentWindowIndex(), new Timeline.Window());
        int adGroupOffset = 0;
        // Sums the ad groups of periods before the current one in this window; earlier periods
        // with 2 and 1 groups plus current group index 0 give 3.
        for (int playerPeriodIter = playerWindow.firstPeriodIndex;
             playerPeriodIter <= playerWindow.lastPeriodIndex; ++playerPeriodIter) {
            if (playerPeriodIter < player.getCurrentPeriodIndex()) {
                adGroupOffset += player.getCurrentTimeline().getPeriod(playerPeriodIter, new Timeline.Period()).getAdGroupCount();
            }
        }

        return adGroupOffset + player.getCurrentAdGroupIndex();
    }

    @Override
    public boolean isReadyToSetDataSource() {
        // Ready for a new source while the player exists, is not released and is not loading.
        return mEngineState.inAliveState()
                && !mEngineState.inPreparingState();
    }

    @Override
    public boolean isReleased() {
        return mIsMediaPlayerReleased;
    }

    @Override
    public boolean isPlaybackReady() {
        // Playable means not in error, alive, and prepared, playing, paused or ended.
        return !mEngineState.inErrorState()
                && mEngineState.inAliveState()
                && (mEngineState.inPreparedState() ||
                mEngineState.inPlayingState() ||
                mEngineState.inPausedState() ||
                mEngineState.inCompleteState());
    }

    @Override
    public boolean hasPlaybackBegun() {
        return mPlaybackHasBegun;
    }

    @Override
    public boolean renderedFirstFrame() {
        return renderedFirstFrame;
    }

    @Override
    public void setPlayerConfig(PlayerConfig playerConfig) {
        // A null or equal config is ignored; otherwise it is stored and passed to the playback
        // clock.
        if (playerConfig != null && !playerConfig.equals(mPlayerConfig)) {
            mPlayerConfig = playerConfig;
            if (mPlaybackClock != null) {
                mPlaybackClock.updatePlayerConfig(mPlayerConfig);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPlayingAd() {
        // True for either a live in-stream break or a timeline ad, as seen at the last timeline
        // change or discontinuity.
        return liveInStreamBreakManager.isPlayingAd() || isPlayingAd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLive() {
        try {
            // Before playback begins, or without a loaded item, content counts as not live, which
            // also affects getCurrentPositionMs and the text offset.
            if (player == null || getLoadedMediaItem() == null || !hasPlaybackBegun()) {
                return false;
            }
            // A dynamic window or an unknown duration counts as live; any exception from these
            // calls reads as not live.
            return player.isCurrentWindowDynamic() ||
                    player.getDuration() == C.TIME_UNSET;
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLiveScrubbing() {
        return mIsLiveScrubbing;
    }

    /* package */ boolean isOMEnabled() {
        // Without a provider this returns false.
        if (isOmEnabledProvider == null) {
            return false;
        }
        return isOmEnabledProvider.isOMEnabled();
    }

    @Nullable
    private MediaItem getLoadedMediaItem() {
        if (player == null) {
            return null;
        }
        int currentWindowIndex = player.getCurrentWindowIndex();
        Timeline currentTimeline = player.getCurrentTimeline();

        // An unset index, or one past the window count, gives null before the window is read.
        if (currentWindowIndex == C.INDEX_UNSET ||
                currentWindowIndex >= currentTimeline.getWindowCount()) {
            return null;
        }
        Timeline.Window currentWindow = currentTimeline.getWindow(currentWindowIndex, new Timeline.Window());
        // The playlist source stores each MediaItem as its window tag; a tag of any other type
        // gives null.
        Object windowTag = currentWindow.tag;
        if (windowTag instanceof MediaItem) {
            return (MediaItem)windowTag;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EngineState getEngineState() {
        return mEngineState;
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        super.onPositionDiscontinuity(reason);

        // Without a manifest nothing is updated, including currentWindow and the ad flag.
        if (player == null || player.getCurrentManifest() == null) {
            return;
        }

        currentWindow = player.getCurrentWindowIndex();
        isPlayingAd = player.isPlayingAd();
        currentPeriodTextOffset = isLive() ? 0 : getTextRendererOffsetUs();
        MediaItem mediaItem = getLoadedMediaItem();
        // An empty cue list clears captions left from the previous content.
        mClosedCaptionsEventListener.onCaptions((List<Cue>) Collections.EMPTY_LIST);
        mPlaybackPlayTimeChangedListener.onPlayTimeChanged(getCurrentPositionMs(), getDurationMs());
        // The hub forwards this only when the item or break differs from the last one sent.
        mPlaybackEventListener.onContentChanged(getCurrentContentType(), mediaItem, getCurrentBreakItem());

        handleMediaItemTransitionInstrumentation(mediaItem);

        Object playerManifest = player.getCurrentManifest();
        if (playerManifest instanceof MediaItemPlaylistMediaSource.MediaItemPlaylistManifest) {
            MediaItemPlaylistMediaSource.MediaItemPlaylistManifest mediaItemPlaylistManifest
                    = (MediaItemPlaylistMediaSource.MediaItemPlaylistManifest)playerManifest;

            // The per-item manifest for the current window; only a DASH manifest goes on to break
            // detection.
            Object mediaItemManifest = mediaItemPlaylistManifest.getManifest(currentWindow);

            if (!(mediaItemManifest instanceof DashManifest)) {
                return;
            }
            DashManifest dashManifest = (DashManifest)mediaItemManifest;
            int periodIndex = player.getRelativePeriodIndex();
            // The period index from getRelativePeriodIndex is checked against the DASH period
            // count before it is used.
            if (periodIndex == C.INDEX_UNSET || periodIndex >= dashManifest.getPeriodCount()) {
                return;
            }
            Period period = dashManifest.getPeriod(periodIndex);
            liveInStreamBreakManager.discontinuityWithPeriod(period, reason);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    public BreakItem getCurrentBreakItem() {
        // A live in-stream break takes priority. During a timeline ad, the break index is the
        // count of ad groups in earlier periods of this window plus the current group, and it
        // picks the break and item from the media item's breaks; one earlier group with current
        // group 0 and ad 1 picks breaks[1], item 1. Out-of-range indexes give null.
        if (player == null) {
            return null;
        }
        else if (liveInStreamBreakManager.isPlayingAd()) {
            return liveInStreamBreakManager.getLiveInStreamBreakItem();
        }

        if (player.isPlayingAd()) {
            Timeline timeline = MediaPlaylistTimeline.of(player);
            if (timeline instanceof MediaPlaylistTimeline) {
                int adGroupOffset = 0;
                for (int playerPeriodIter = timeline.getWindow(
                        player.getCurrentWindowIndex(), new Timeline.Window()).firstPeriodIndex;
                     playerPeriodIter < player.getCurrentPeriodIndex(); ++playerPeriodIter) {
                    adGroupOffset += timeline.getPeriod(
                            playerPeriodIter, new Timeline.Period()).getAdGroupCount();
                }
                int scteAdGroupIndex = adGroupOffset + player.getCurrentAdGroupIndex();
                int adIndexInGroup = player.getCurrentAdIndexInAdGroup();
                MediaItem mediaItem = getCurrentMediaItem();

                if (mediaItem != null
                        && scteAdGroupIndex != C.INDEX_UNSET
                        && adIndexInGroup != C.INDEX_UNSET) {
                    List<Break> breaks = mediaItem.getBreaks();
                    if (scteAdGroupIndex < breaks.size()) {
                        List<BreakItem> breakItems = breaks.get(scteAdGroupIndex).getBreakItems();
                        if (adIndexInGroup < breakItems.size()) {
                            return breakItems.get(adIndexInGroup);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Source errors that tryToHandleSourceError handles end here; anything else becomes a
        // non-fatal PLAYBACK_ERROR. Because setState ignores a repeat of the current state,
        // another error while already in ERROR reports nothing.
        if (!tryToHandleSourceError(error)) {
            String errorMessage = "unknown exception";
            if (error != null) {
                errorMessage = getExoplaybackExceptionCause(error);
            }
            mEngineState.setState(
                    ENG_STATE_ERROR,
                    new ErrorExtras(ERROR_NON_FATAL, VDMSPlayerImpl.PLAYBACK_ERROR, errorMessage));
        }
    }

    /**
     * Builds a readable message by error type and, when crash reporting is allowed, logs the
     * underlying exception with PririTraManager; other error types keep the exception's own
     * message.
     */
    private String getExoplaybackExceptionCause(@NonNull ExoPlaybackException error) {
        String errorMessage = error.getMessage();
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE: {
                // Stays empty unless the source failure carries a response code and body, so
                // otherwise the message is just "Source Exception: ".
                String toastString = "";
                if (error.getSourceException() instanceof
                        InvalidResponseCodeWithBodyException) {
                    InvalidResponseCodeWithBodyException exception
                            = (InvalidResponseCodeWithBodyException) error.getSourceException();
                    toastString = new StringBuilder()
                            .append("DataSource IO Error, response code: ")
                            .append(exception.responseCode)
                            .append(", message: ")
                            .append(exception.responseBody)
                            .append(", uri: ")
                            .append(exception.dataSpec.uri).toString();
                }
                errorMessage = "Source Exception: " + toastString;
                if (isCrashReportingAllowed()) {
                    PririTraManager.logHandledException(error.getSourceException());
                }
                break;
            }
            case ExoPlaybackException.TYPE_RENDERER: {
                if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                    Exception rendererException = error.getRendererException();
                    // Renderer exceptions other than decoder-initialization failures keep the
                    // message from error.getMessage().
                    if (rendererException instanceof MediaCodecRenderer.DecoderInitializationException) {
                        // Special case for decoder initialization failures.
                        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                (MediaCodecRenderer.DecoderInitializationException) rendererException;
                        // A null codecInfo means no decoder was chosen, so the message says
                        // whether the decoder query failed or no decoder, secure or not, exists
                        // for the MIME type; otherwise it names the decoder that failed to start.
                        if (decoderInitializationException.codecInfo == null) {
                            if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                errorMessage = "Renderer Exception: Unable to query device decoders";
                            } else if (decoderInitializationException.secureDecoderRequired) {
                                errorMessage = String.format("Renderer Exception: This device does not provide a secure decoder for %s", decoderInitializationException.mimeType);
                            } else {
                                errorMessage = String.format("Renderer Exception: This device does not provide a decoder for %s", decoderInitializationException.mimeType);
                            }
                        } else {
                            errorMessage = String.format("Renderer Exception: Unable to instantiate decoder %s", decoderInitializationException.codecInfo.name);
                        }
                    }
                }
                if (isCrashReportingAllowed()) {
                    PririTraManager.logHandledException(error.getRendererException());
                }
                break;
            }
            case ExoPlaybackException.TYPE_UNEXPECTED: {
                errorMessage = "Unexpected Exception: " + error.getUnexpectedException().getMessage();
                if (isCrashReportingAllowed()) {
                    PririTraManager.logHandledException(error.getUnexpectedException());
                }
                break;
            }
        }
        return errorMessage;
    }

    /**
     * Returns true when a source error was handled here: responses from 400 to 500 become a
     * non-fatal SOURCE_ERROR, falling behind the live window reloads the items, and a parser error
     * that disabled text renderers restarts the player. Other source errors, including other
     * response codes, fall through to the generic report in onPlayerError.
     */
    private boolean tryToHandleSourceError(ExoPlaybackException error) {
        if (error == null) {
            return false;
        }

        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }

        IOException exception = error.getSourceException();
        String logMessage = "";
        if (exception instanceof InvalidResponseCodeWithBodyException) {
            InvalidResponseCodeWithBodyException sourceException
                    = (InvalidResponseCodeWithBodyException) exception;
            logMessage = new StringBuilder()
                    .append("DataSource IO Error, response code: ")
                    .append(sourceException.responseCode)
                    .append(MESSAGE)
                    .append(sourceException.responseBody)
                    .append(URI)
                    .append(sourceException.dataSpec.uri)
                    .toString();

            // The range is inclusive, so 404 and 500 are handled here and 503 is not.
            if (sourceException.responseCode >= 400 && sourceException.responseCode <= 500) {
                mEngineState.setState(
                        ENG_STATE_ERROR,
                        new ErrorExtras(ERROR_NON_FATAL, VDMSPlayerImpl.SOURCE_ERROR,
                                "response code: " + sourceException.responseCode
                                        + MESSAGE + sourceException.responseBody
                                        + URI + sourceException.dataSpec.uri));
                return true;
            }
        } else if (exception instanceof BehindLiveWindowException) {
            // Fell behind the live window: reload the source to return to live.
            logMessage = "Resetting to Live because of:" + exception;
            // Reloads from the last list given to setSource.
            setSource(mediaItems);
            return true;
        } else if (exception instanceof ParserException
                && updateTextRenderer(true)) {
            // Parsing failed: text renderers were just disabled, so report the
            // exception and restart the player.
            if (isCrashReportingAllowed()) {
                MediaItem mediaItem = getCurrentMediaItem();
                if (mediaItem != null) {
                    // A breadcrumb with the current item's id is left before the exception is
                    // logged.
                    String videoUuid = mediaItem.getMediaItemIdentifier().getId();
                    String breadcrumb = "Video UUID: " + videoUuid;
                    PririTraManager.leaveBreadcrumb(breadcrumb);
                }
                PririTraManager.logHandledException(exception);
            }
            // Reached only when updateTextRenderer(true) just disabled at least one text renderer;
            // if they were already disabled the condition fails and the error goes to the generic
            // report, so a repeated parser failure does not restart again.
            restartPlayer();
            return true;
        }

        return false;
    }

    // Disable or enable all renderers of type TYPE_TEXT. Return true if a change occurs, false
    // otherwise.
    private boolean updateTextRenderer(boolean disabled) {
        if (player == null) {
            return false;
        }

        boolean hasChanged = false;
        int count = player.getRendererCount();
        for (int i = 0; i < count; ++i) {
            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                // Only renderers whose disabled flag differs are changed, each with its own
                // setParameters call; one text renderer going from enabled to disabled makes this
                // return true.
                if (trackSelector.getParameters().getRendererDisabled(i) != disabled) {
                    DefaultTrackSelector.Parameters.Builder parametersBuilder
                            = trackSelector.buildUponParameters()
                            .setRendererDisabled(i, disabled);
                    trackSelector.setParameters(parametersBuilder.build());
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    private void restartPlayer() {
        if (player == null) {
            return;
        }
        // Rebuilds a playlist source with the same items and the shared hubs and break manager,
        // then restarts at the previous window and content position with the same volume.
        List<MediaItem> mediaitems
                = ((MediaItemPlaylistMediaSource) mMediaSource).getAllMediaItems();
        MediaItemPlaylistMediaSource playlistMediaSource =
                new MediaItemPlaylistMediaSource(createMediaSourceProvider(),
                        mVideoApiTelemetryListener, this, mPlaybackEventListener,
                        liveInStreamBreakManager, player);

        for (MediaItem item: mediaitems) {
            playlistMediaSource.addMediaItem(item);
        }

        mMediaSource = playlistMediaSource;
        float volume = player.getVolume();
        long position = player.getContentPosition();
        // rendererMode holds the current window index here and is passed to prepareToPlay as the
        // window.
        int rendererMode = player.getCurrentWindowIndex();
        player.stop();
        player.clearMediaItems();

        prepareToPlay(rendererMode, position);
        // Volume is set again after prepare.
        player.setVolume(volume);
    }

    // Returns true if any renderer of type TYPE_TEXT is enabled, false otherwise.
    private boolean isTextRendererEnabled() {
        if (player == null) {
            return false;
        }

        // Returns true at the first text renderer found enabled.
        final int count = player.getRendererCount();
        for (int i = 0; i < count; ++i) {
            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                if (!trackSelector.getParameters().getRendererDisabled(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCrashReportingAllowed() {
        // Requires both the config flag and a started crash manager.
        return isCrashManagerAvailable && PririTraManager.getInstance().isCrashManagerStarted();
    }

    /**
     * onCues call back used to register Captions.
     *
     * @param cues List<Cue>
     */
    @Override
    public void onCues(List<Cue> cues) {
        // Any non-null cue list, even an empty one, marks captions available; only a non-empty
        // list is forwarded as captions.
        if (cues != null) {
            mClosedCaptionsEventListener.onClosedCaptionsAvailable(true);
            if (!cues.isEmpty() && mClosedCaptionsEventListener != null) {
                mClosedCaptionsEventListener.onCaptions(cues);
            }
        }
    }

    @Override
    public void onSelectedTrackUpdated(AbrAnalytics abrAnalytics) {
        super.onSelectedTrackUpdated(abrAnalytics);
        if (mPlaybackPerformanceListener != null) {
            mPlaybackPerformanceListener.onSelectedTrackUpdated(abrAnalytics);
        }
    }

    private void initializePlaybackClock() {
        // Links the playback clock to the play-time hub and attaches it to the media clock at most
        // once, so repeated prepares do not add it twice.
        mPlaybackClock.setPlaybackPlayTimeChangedListener(mPlaybackPlayTimeChangedListener);
        if (!mMediaClock.containClockEventListener(mPlaybackClock)) {
            mMediaClock.addClockEventListener(mPlaybackClock);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        super.onRenderedFirstFrame();
        if (mPlaybackEventListener != null) {
            // Repeats the current content to listeners without the hub's change check, so they
            // have content details just before the first-frame event.
            mPlaybackEventListener.onContentChangedSendWithoutProcessing(getCurrentContentType(), getLoadedMediaItem(), getCurrentBreakItem());
            mPlaybackEventListener.onRenderedFirstFrame();
        }
    }

    /**
     * Last list given to setSource, null before any call.
     */
    List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    @Override
    public void onRenderedFrame() {
        // Per-frame callback passed on as onFrame.
        if (mPlaybackEventListener != null) {
            mPlaybackEventListener.onFrame();
        }
    }

    @Override
    public void onLightrayEnabled(boolean isEnabled) {
        super.onLightrayEnabled(isEnabled);
        if (mPlaybackEventListener != null) {
            mPlaybackEventListener.onLightRayEnabled(isEnabled);
        }
    }

    @Override
    public void onLightrayError(String errorMsg) {
        super.onLightrayError(errorMsg);
        if (mPlaybackEventListener != null) {
            mPlaybackEventListener.onLightRayError(errorMsg);
        }
    }

    @Override
    public void onNetworkRequestCompleted(Uri uri, long loadDurationMs, long bytesLoaded) {
        if (mQosEventListener != null) {
            mQosEventListener.onNetworkRequestCompleted(uri, loadDurationMs, bytesLoaded);
        }
    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
        MediaItem mediaItem = getCurrentMediaItem();
        // Nothing can be matched without the current item, its breaks or a failed URI.
        if (mediaItem == null || mediaItem.getBreaks() == null || loadEventInfo == null || loadEventInfo.uri == null) {
            return;
        }

        // Deactivate every break item whose stream failed to load while an ad is playing.
        for (Break breakObj : (List<Break>) mediaItem.getBreaks()) {
            for (BreakItem breakItem : (List<BreakItem>) breakObj.getBreakItems()) {
                // Each break item with a valid source whose streaming URL equals the failed URI is
                // a candidate; several items can match one URI.
                if (breakItem.hasValidSource() &&
                        TextUtils.equals(loadEventInfo.uri.toString(), breakItem.getSource().getStreamingUrl())) {
                    // Only while an ad plays and only for items not yet deactivated: the failure
                    // goes to telemetry as a non-fatal SOURCE_ERROR, and with a playlist source
                    // the item is deactivated and the media item pushed to update().
                    if (isPlayingAd() && !breakItem.isDeactivated()) {
                        telemetryManager.onPlaybackNonFatalErrorEncountered(SOURCE_ERROR, loadEventInfo.uri.toString());

                        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
                            breakItem.deactivate();
                            MediaItemPlaylistMediaSource playlistMediaSource
                                    = (MediaItemPlaylistMediaSource)mMediaSource;
                            playlistMediaSource.update(mediaItem);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        // Rebuilds track lists from the mapped track info, sorting formats by MIME type into
        // audio, text and video; each MediaTrack keeps the track, group and renderer indexes and
        // whether the current selection includes it.
        super.onTracksChanged(trackGroupArray, trackSelectionArray);
        MappingTrackSelector.MappedTrackInfo trackInfo = getTrackSelector().getCurrentMappedTrackInfo();
        // Without mapped track info no list is rebuilt and no listener is told.
        if (trackInfo == null) {
            return;
        }
        List<MediaTrack> audioTracks = new ArrayList<>();
        List<MediaTrack> textTracks = new ArrayList<>();
        Map<Integer, List<MediaTrack>> videoTracksPerGroup =
                new HashMap<Integer, List<MediaTrack>>();
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            TrackGroupArray trackGroups = trackInfo.getTrackGroups(i);
            TrackSelection selection = trackSelectionArray.get(i);

            for (int j = 0; j < trackGroups.length; j++) {
                TrackGroup trackGroup = trackGroups.get(j);
                for (int k = 0; k < trackGroup.length; k++) {
                    // Formats without a sample MIME type are skipped.
                    if (trackGroup.getFormat(k) == null || trackGroup.getFormat(k).sampleMimeType == null) {
                        continue;
                    }
                    String mimeType = trackGroup.getFormat(k).sampleMimeType;
                    Format format = trackGroup.getFormat(k);

                    // Selected means this renderer's selection is on this exact group, compared by
                    // reference, and includes track k.
                    boolean isSelected = selection != null && selection.getTrackGroup() == trackGroup && selection.indexOf(k) != C.INDEX_UNSET;
                    MediaTrack mediaTrack = new MediaTrack(k, j, i, format.id, format.language,
                            format.bitrate, format.width, format.height, isSelected);

                    // Classification is by substring, tested in order audio, text, video:
                    // "text/vtt" is text, "video/avc" is video, and "application/cea-608" is text
                    // through "cea-608".
                    if (mimeType.contains("audio")) {
                        audioTracks.add(mediaTrack);
                    } else if (mimeType.contains("text") || mimeType.contains("vtt") || mimeType.contains("cea-608")) {
                        // Skip ExoPlayer's placeholder CEA-608 track.
                        if (!EXOPLAYER_CC608_FAKE_TRACK_ID.equals(mediaTrack.getId())) {
                            textTracks.add(mediaTrack);
                        }
                    } else if (mimeType.contains("video")) {

                        // The first track of a group creates its list; an AUTO entry with track
                        // index -1 leads the list when the group has more than one track, and
                        // takes its selected flag from that first track.
                        if (!videoTracksPerGroup.containsKey(mediaTrack.getGroupIndex())) {
                            List<MediaTrack> videoTrackList = new ArrayList<>();
                            videoTracksPerGroup.put(mediaTrack.getGroupIndex(), videoTrackList);
                            // Add an artificial "auto" track when the group has more than one rendition.
                            boolean containsABRRenditions = trackGroup.length > 1;
                            if (containsABRRenditions) {
                                MediaTrack autoMediaTrack = new MediaTrack(-1, mediaTrack.getGroupIndex(),
                                        mediaTrack.getRendererIndex(), "AUTO", null,
                                        -1, -1,
                                        -1, mediaTrack.isSelected());
                                videoTrackList.add(autoMediaTrack);
                            }
                        }
                        videoTracksPerGroup.get(mediaTrack.getGroupIndex()).add(mediaTrack);
                    }
                }
            }
        }
        // An update with no audio tracks leaves mAudioTracks and its listeners unchanged.
        if (!audioTracks.isEmpty() && mMultiAudioTrackListener != null) {
            mAudioTracks = audioTracks;
            mMultiAudioTrackListener.onMultiAudioTrackAvailable();
        }
        // Captions are announced only when text tracks exist and a text renderer is enabled;
        // otherwise availability is reported as false.
        if (!textTracks.isEmpty() && isTextRendererEnabled()) {
            mClosedCaptionsEventListener.onClosedCaptionsAvailable(true);
            mClosedCaptionsEventListener.onCaptionTracksDetection(textTracks);
        } else {
            mClosedCaptionsEventListener.onClosedCaptionsAvailable(false);
        }
        // Sent on every update that had mapped info, even with an empty map.
        videoTrackListener.onGroupVideoTracksFound(videoTracksPerGroup);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateWithMediaTrack(MediaTrack mediaTrack) {
        // Applies a track choice: track index -1, the AUTO entry from onTracksChanged, clears the
        // renderer's override so the selector makes its own choice, and any other index pins that
        // group and track. Uses the mapped info current at call time.
        if (mediaTrack != null && getTrackSelector() != null) {
            final int trackIndex = mediaTrack.getTrackIndex();
            final int groupIndex = mediaTrack.getGroupIndex();
            final int rendererIndex = mediaTrack.getRendererIndex();
            final TrackGroupArray trackGroupArray =
                    getTrackSelector().getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);

            if (trackIndex == -1) {
                ((DefaultTrackSelector) getTrackSelector()).setParameters(((DefaultTrackSelector) getTrackSelector())
                        .buildUponParameters().clearSelectionOverride(rendererIndex, trackGroupArray));
            } else {
                SelectionOverride selectionOverride
                        = new SelectionOverride(groupIndex, trackIndex);
                ((DefaultTrackSelector) getTrackSelector()).setParameters(((DefaultTrackSelector) getTrackSelector())
                        .buildUponParameters().setSelectionOverride(rendererIndex, trackGroupArray, selectionOverride));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updatePreferredAudioLanguage(String language) {
        // Sets the preferred audio language on the track selector's parameters.
        DefaultTrackSelector.Parameters updatedParameters = trackSelector.getParameters()
                .buildUpon()
                .setPreferredAudioLanguage(language)
                .build();
        trackSelector.setParameters(updatedParameters);
    }

    @Override
    public VDMSPlayerStateSnapshot getPlayerState() {
        VDMSPlayerState.Builder vdmsPlayerState = VDMSPlayerState.builder();
        // Captures id, paused state, content position and duration (C.TIME_UNSET for live content
        // or with no player), the current telemetry decorator, window index and item list for
        // restorePlayerState.
        vdmsPlayerState
                .id(uniqueId)
                .paused(getEngineState().inPausedState())
                .position(isLive() || player == null ?
                        C.TIME_UNSET : player.getContentPosition())
                .duration(isLive()|| player == null ?
                        C.TIME_UNSET : player.getContentDuration())
                .telemetryEventDecorator(telemetryEventDecorator)
                .windowIndex(player == null ?  0 : player.getCurrentWindowIndex())
                .mediaItems(getLoadedMediaItems());
        return new VDMSPlayerStateSnapshot(vdmsPlayerState.build());
    }

    @NonNull
    private List<MediaItem> getLoadedMediaItems() {
        // Prefers the playlist source's items and falls back to the setSource list when that is
        // empty.
        List<MediaItem> loadedMediaItems = new ArrayList<>();
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            loadedMediaItems.addAll(((MediaItemPlaylistMediaSource) mMediaSource).getAllMediaItems());
        }
        if (loadedMediaItems.isEmpty() && mediaItems != null) {
            loadedMediaItems.addAll(mediaItems);
        }
        return loadedMediaItems;
    }

    @Override
    public void restorePlayerState(VDMSPlayerStateSnapshot vdmsPlayerStateSnapshot) {
        restorePlayerState(vdmsPlayerStateSnapshot.getVDMSPlayerState());
    }

    private void restorePlayerState(@NonNull VDMSPlayerState vdmsPlayerState) {
        // The saved id is taken even with no player. Otherwise the items are reloaded, telemetry
        // moves to the saved decorator, the player seeks to the saved window and position, and
        // pauses if the snapshot was paused; a live snapshot's C.TIME_UNSET position makes
        // ExoPlayer's seekTo use the window's default position.
        uniqueId = vdmsPlayerState.getId();
        if (player == null) {
            return;
        }
        if (vdmsPlayerState.getMediaItems() != null) {
            setSource(vdmsPlayerState.getMediaItems());
        }
        restoreTelemetryEventDecorator(vdmsPlayerState.getTelemetryEventDecorator());
        player.seekTo(vdmsPlayerState.getWindowIndex(), vdmsPlayerState.getPosition());
        if (vdmsPlayerState.isPaused()) {
            pause();
        }
    }

    /**
     * When the item identity changes, sends completed for the old item and, if playing, preparing
     * and started for the new one. The new item is then remembered, while a null one keeps the
     * old, so the next real item is compared with it.
     */
    private void handleMediaItemTransitionInstrumentation(MediaItem newMediaItem) {
        // handle video completed
        if (mediaItemChanged(currentMediaItem, newMediaItem)) {
            // send completed
            sendVideoCompletedEvent(currentMediaItem);
            if (mEngineState.inPlayingState()) {
                // send preparing
                sendVideoPreparingEvent(newMediaItem);
                // send started
                sendVideoStartedEvent(newMediaItem);
            }
        }
        if (newMediaItem != null) {
            currentMediaItem = newMediaItem;
        }
    }

    private boolean mediaItemChanged(MediaItem oldItem, MediaItem newItem) {
        // Counts as changed only when both items and both identifiers exist and differ by equals;
        // the first item, with no old one, is not a change.
        return oldItem != null
                && newItem != null
                && oldItem.getMediaItemIdentifier() != null
                && newItem.getMediaItemIdentifier() != null
                && !oldItem.getMediaItemIdentifier().equals(newItem.getMediaItemIdentifier());
    }

    private void sendVideoCompletedEvent(MediaItem oldItem) {
        // Timestamps use elapsed realtime, the same clock as the other player events.
        VideoCompletedEvent videoCompletedEvent = new VideoCompletedEvent(oldItem, SystemClock.elapsedRealtime());
        if (telemetryEventDecorator != null) {
            telemetryEventDecorator.onEvent(videoCompletedEvent);
        }
    }

    private void sendVideoStartedEvent(MediaItem newItem) {
        // The started event carries Lightray metrics and error plus the indicated, observed and
        // maximum bitrates at the moment of transition.
        VideoStartedEvent videoStartedEvent = new VideoStartedEvent(newItem, SystemClock.elapsedRealtime(),
                getLightrayMetrics(), getLightrayError(), getCurrentIndicatedBitRateBps(),
                getCurrentObservedBitRateBps(), getMaxBitrateBps());

        if (telemetryEventDecorator != null) {
            telemetryEventDecorator.onEvent(videoStartedEvent);
        }
    }

    private void sendVideoPreparingEvent(MediaItem newItem) {
        VideoPreparingEvent videoPreparingEvent = new VideoPreparingEvent(newItem,
                SystemClock.elapsedRealtime(), getPlayWhenReady());
        if (telemetryEventDecorator != null) {
            telemetryEventDecorator.onEvent(videoPreparingEvent);
        }
    }

    /**
     * An {@link VDMSPlayer.EngineState engine state} implementation.
     */
    protected class ExoPlayerEngineState implements EngineState {

        /**
         * Stored code used by inErrorState, inInitializingState and inInitializedState; the other
         * queries read the player or the outer class's flags.
         */
        private int state = ENG_STATE_NOT_INITIALIZED;

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean inAliveState() {
            return player != null && !mIsMediaPlayerReleased;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean inErrorState() {
            return state == ENG_STATE_ERROR;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean inIdleState() {
            // A missing player counts as idle.
            return player == null || player.getPlaybackState() == Player.STATE_IDLE;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean inInitializingState() {
            return state == ENG_STATE_INITIALIZING;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean inInitializedState() {
            return state == ENG_STATE_INITIALIZED;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean inPreparingState() {
            return mIsPreparing;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean inPreparedState() {
            return mIsPrepared;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean inPlayingState() {
            // Playing covers BUFFERING as well as READY while playWhenReady is set; inPausedState
            // is the same test with it cleared.
            return player != null
                    && player.getPlayWhenReady()
                    && (player.getPlaybackState() == Player.STATE_READY
                    || player.getPlaybackState() == Player.STATE_BUFFERING);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean inPausedState() {
            return player != null
                    && !player.getPlayWhenReady()
                    && (player.getPlaybackState() == Player.STATE_READY
                    || player.getPlaybackState() == Player.STATE_BUFFERING);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean inCompleteState() {
            return player != null && player.getPlaybackState() == Player.STATE_ENDED;
        }

        @Override
        public String toString() {
            return super.toString() + ": " + state;
        }

        /**
         * Set engine state.
         *
         * @param state       engine state.
         * @param stateExtras state extras.
         */
        @SuppressWarnings("unchecked")
        private void setState(int state, Object stateExtras) {
            // Repeating the current state is ignored, so callbacks fire only on a transition; two
            // errors in a row report only the first.
            if (this.state == state) {
                return;
            }

            this.state = state;

            switch (state) {
                case ENG_STATE_NOT_INITIALIZED:
                    break;
                case ENG_STATE_INITIALIZING:
                    if (mPlaybackEventListener != null) {
                        mPlaybackEventListener.onInitializing();
                    }
                    break;
                case ENG_STATE_INITIALIZED:
                    if (mPlaybackEventListener != null) {
                        mPlaybackEventListener.onInitialized();
                    }
                    break;
                case ENG_STATE_ERROR:
                    ErrorExtras errorExtras = (ErrorExtras) stateExtras;
                    if (mPlaybackEventListener != null && errorExtras != null) {
                        if (errorExtras.getErrorType() == ERROR_FATAL) {
                            mPlaybackEventListener
                                    .onPlaybackFatalErrorEncountered(errorExtras.getErrorCode(),
                                            errorExtras.getErrorMessage());
                            // A fatal error releases the player after reporting it; the player
                            // field itself is kept.
                            player.release();
                        } else if (errorExtras.getErrorType() == ERROR_NON_FATAL) {
                            mPlaybackEventListener
                                    .onPlaybackNonFatalErrorEncountered(errorExtras.getErrorCode(),
                                            errorExtras.getErrorMessage());
                        }
                    }
                    break;
                case ENG_STATE_RELEASED:
                    Pair<Long, Long> playbackObject = (Pair<Long, Long>) stateExtras;
                    // Release before the end, such as 30000 of 60000 ms, reports onPlayIncomplete;
                    // an unknown duration is C.TIME_UNSET, a large negative value, so an ordinary
                    // position is not below it and nothing is reported.
                    if (playbackObject.first < playbackObject.second) {
                        mPlaybackEventListener.onPlayIncomplete();
                    }
                    // From here inAliveState is false until initialize clears the flag.
                    mIsMediaPlayerReleased = true;
                    break;
                default:
                    String debugInfo = String.format("Unsupported state=%d in setState()", state);
                    break;
            }
        }
    }

    /**
     * Error details passed along with the error engine state.
     */
    public class ErrorExtras {
        /**
         * errorType is ERROR_FATAL or ERROR_NON_FATAL; errorCode is one of the string codes such
         * as SOURCE_ERROR or PLAYBACK_ERROR.
         */
        private int errorType;
        private String errorCode;
        private String errorMessage;

        public ErrorExtras(int errorType, String errorCode, String errorMessage) {
            this.errorType = errorType;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorType() {
            return errorType;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

}
