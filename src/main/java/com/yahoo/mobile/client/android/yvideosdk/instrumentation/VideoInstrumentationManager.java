/*
 * Turns player, playback-control, buffer, stall, track, window and video-API callbacks into
 * analytics events sent through SnoopyManager. It tracks one content session and one ad session,
 * and mActiveSession points at whichever is playing. The session-start methods (onNewVideoSession,
 * onStartOrResumeVideoSession, onStartNewAdSession) must run before playback callbacks, because
 * most of those read mActiveSession without a null check. Watch time is counted in whole seconds
 * from position updates, and that count drives several events: progress beacons at 10 seconds and
 * then at multiples of 30, network-info flushes every 15 seconds, and a single viewed event at 3
 * seconds. Every event gets its fields from getDefaultParams, which layers common fields, values
 * cached in mDefaultParametersMap and media-item details.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Timeline;
import app.privacy2.CookieSdk;
import ads.adbreak.SkyhighAdsDelegate;
import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType;
import video.player.config.FeatureManager;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import app.cymerio.PlaybackParameters;
import app.cyvano.error.PlayerError;
import app.player.events.BufferListener;
import app.player.events.PlayerListener;
import app.player.events.StallListener;
import app.player.events.TrackListener;
import app.cyvano.data.StreamSyncData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import player.adaptive.SelectionInfo;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.controller.WindowStateChangeListener;
import com.yahoo.mobile.client.android.yvideosdk.util.TimeUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.YPlayerGuidGenerator;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Because the class implements SnoopyManager.DefaultVideoParamProvider, calls such as logAdClick,
 * logPlaylistScroll and logAudioStreamChanged can pass this object to SnoopyManager instead of a
 * built parameter set.
 */
public class VideoInstrumentationManager implements PlayerListener,
        WindowStateChangeListener,
        BufferListener,
        StallListener,
        TrackListener,
        SnoopyManager.DefaultVideoParamProvider,
        VideoPresentationInstrumentationListener,
        VideoControllerInstrumentationEventsListener,
        VideoAPITelemetryListener {
    public static final String TAG = VideoInstrumentationManager.class.getSimpleName();
    public static final long VIDEO_PROGRESS_INTERVAL_SECS = 20;
    /**
     * With VIDEO_PROGRESS_STANDARD_BEACON, getProgressInterval places progress beacons at 10, 30,
     * 60, 90 and so on seconds watched.
     */
    public static final int VIDEO_PROGRESS_FIRST_BEACON = 10;
    public static final int VIDEO_PROGRESS_STANDARD_BEACON = 30;
    /**
     * Sent as the message of every fatal playback error, under subcategory "30".
     */
    public static final String EXOPLAYER_2_TIMEOUT_MESSAGE = "Exoplayer2 video playback timeout occured";

    public final SnoopyManager mSnoopyManager;
    public final TimeUtil mTimeUtil;
    public final YAudioManager mAudioManager;

    /**
     * Points at either mVideoSession or mAdSession; each session-start method reassigns it. Most
     * callbacks below read it directly, so it must be set before playback events arrive.
     */
    public YVideoInstrumentationSession mActiveSession;
    public YVideoInstrumentationSession mAdSession;
    public YVideoInstrumentationSession mVideoSession;
    /**
     * Holds the latest value for each parameter. It is filled by updateDefaultParams and by the
     * bitrate, size, caption and audio callbacks, and read on every getDefaultParams call. A key
     * stays until it is overwritten, because null values are never stored.
     */
    public final Map<SnoopyManager.Params, Object> mDefaultParametersMap;
    /**
     * Last playback position in milliseconds; events divide it by 1000 to report whole seconds, so
     * 2999 ms is reported as 2.
     */
    public long mCurrentPlaytimeMs;
    /**
     * Duration from the last counted onPlayTimeChanged call; reported as VIDEO_LENGTH and used for
     * the watched percentage.
     */
    public long mMaxPlayTime;
    public String mVideoSessionId;
    public String mPlayerSessionId;

    public boolean mIsAd;
    public boolean mPlaybackComplete;
    public boolean mRenderedFirstFrame;
    public boolean mHasPlaybackBegun;
    /**
     * mResidualPlayTime carries the sub-second remainder between position updates, and
     * mLastPlayTime is the position that elapsed time is measured from; -1 means no position has
     * been seen yet.
     */
    public long mResidualPlayTime;
    public long mLastPlayTime = -1;

    /**
     * Request time of the first completed network request after a session start resets it to 0;
     * reported in the video-started event.
     */
    public long mManifestLatency;
    /**
     * Replaced with a fresh container after each progress beacon, so each beacon reports only the
     * segments downloaded since the previous one.
     */
    public HLSSegmentContainer mSegmentContainer;
    public NetworkCallInfoContainer mNetworkCallInfoContainer;
    public String mAtlasMarkers;
    public boolean mHasHlsPre;

    public boolean mLightRayEnabled;

    public String mLightRayError;
    public final Object mLightraySdkObject;
    /**
     * Set by the first non-fatal or fatal error and cleared in setupPlaying. While it is set,
     * further errors do not flush progress again, and the next setupPlaying logs a recovery.
     */
    public boolean mIsError;
    /**
     * Set when an ad renders its first frame, passed to the next video-started event, and cleared
     * at the end of every setupPlaying call.
     */
    public boolean wasAdDelivered;
    /**
     * Stored by onWindowStateChanged and sent as text in the video-started event.
     */
    public YVideoPlayer.WindowState mWindowState = YVideoPlayer.WindowState.WINDOWED;
    public AdsTelemetryManager adsTelemetryManager;


    public VideoInstrumentationManager(final SnoopyManager snoopyManager,
                                YAudioManager audioManager,
                                Object lightraySdkObject,
                                AdsTelemetryManager adsTelemetryManager) {
        // Delegates to the full constructor with a new TimeUtil; the other constructor lets the
        // caller supply the clock used for every elapsedRealtime reading.
        this(snoopyManager, new TimeUtil(), audioManager, lightraySdkObject, adsTelemetryManager);
    }

    public VideoInstrumentationManager(final SnoopyManager snoopyManager,
                                final TimeUtil timeUtil,
                                YAudioManager audioManager,
                                Object lightraySdkObject,
                                AdsTelemetryManager adsTelemetryManager) {
        mSnoopyManager = snoopyManager;
        mTimeUtil = timeUtil;
        mAudioManager = audioManager;

        mDefaultParametersMap = new HashMap<>();
        mSegmentContainer = new HLSSegmentContainer();
        mNetworkCallInfoContainer = new NetworkCallInfoContainer();
        mLightraySdkObject = lightraySdkObject;
        // Seeds the caption-availability flag so that content events carry false until
        // isClosedCaptionAvailable reports otherwise.
        mDefaultParametersMap.put(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, false);
        this.adsTelemetryManager = adsTelemetryManager;
    }

    public void createPlayerSessionIdIfRequired() {
        // Creates the player session id once and keeps it afterwards. onStartOrResumeVideoSession
        // can still replace it with the id stored on an earlier content session.
        if (mPlayerSessionId == null) {
            mPlayerSessionId = YPlayerGuidGenerator.generatePlayerInstanceGUID();
        }
    }

    /**
     * Shared by every getDefaultParams call for the RANDOM field; nextInt(Integer.MAX_VALUE)
     * yields a value from 0 to Integer.MAX_VALUE - 1.
     */
    public static final SecureRandom M_RANDOM = new SecureRandom();

    //region  Metrics data
    //TODO: move this to its own class
    // track vsdk creation.
    public long mPlayerConstructionMs = 0;
    // track call to start new video content.
    public long mVideoRequestStartMs = 0;
    // track call when uuid metadata response is returned.
    public long mUuidMetadataAvailableMs = 0;
    // track call when user clicks on video play.
    public boolean mPlayWasUserRequested = false;

    /**
     * mPlayerInited makes sure the player-init event is sent at most once per loaded video;
     * onLoadNewVideo clears it. mStreamViewHasBeenLogged blocks repeat viewed events once 3
     * seconds have been watched.
     */
    public boolean mPlayerInited = false;
    public boolean mStreamViewHasBeenLogged = false;

    //endregion

    public long mPlayCalled = -1;
    /**
     * Extra key-value pairs added to events only when an active session exists; they are kept by
     * reference until replaced.
     */
    public Map<String, Object> mInstrumentationExtras;
    /**
     * A one-shot builder: the next getDefaultParams call returns it and clears this field, so
     * later calls build fresh parameters again.
     */
    public SnoopyManager.ParamBuilder mPrecreatedParamBuilder = null;

    //region Event logging
    public boolean isPlayingAd() {
        return mIsAd;
    }

    @Override
    public void onAtlasMarkers(String atlasMarkers){
        mAtlasMarkers = atlasMarkers;
    }

    public String getVideoSessionId() {
        return mVideoSessionId;
    }

    public String getPlayerSessionId() {
        return mPlayerSessionId;
    }

    @Override
    public void onViewPrepared() {
        // Passes the current clock to the active session; the session's view preparation time
        // feeds resolveRendererCreationTime.
        if (mActiveSession != null) {
            mActiveSession.onViewPrepared(mTimeUtil.elapsedRealtime());
        }
    }

    @Override
    public void logDeepLinkError(String subcategory, @NonNull String message) {
        // Only subcategory "0" is known here and is sent as an info event. Any other value goes to
        // Log.wtf with an IllegalArgumentException for a stack trace, and nothing is sent. A null
        // subcategory makes the string switch throw NullPointerException.
        switch (subcategory) {
            case "0":
                logInfo(ErrorCodeUtils.createErrorCode("P",
                        "P",
                        "5",
                        subcategory),
                        message);
                break;

            default:
                Log.wtf(TAG, "Unknown Subcategory: " + subcategory,
                        new IllegalArgumentException());
        }
    }

    @Override
    public void logGeneralPlaybackError(String subcategory, @NonNull String message) {
        // TextUtils.isEmpty also returns true for null, so the switch below never receives a null
        // string.
        if (TextUtils.isEmpty(subcategory)){
            Log.wtf(TAG, "subcategory can't be empty ",
                    new IllegalArgumentException());
            return;
        }

        // Grouped errors for easy identification of recovery range/areas.
        // If subsequent codes introduced make sure to add to one of these groups or
        // create a new one if standalone.
        switch (subcategory) {
            // Error level; through logError it is dropped while an ad is playing.
            case "10":
                logError(ErrorCodeUtils.createErrorCode("C",
                        "S",
                        "0",
                        subcategory),
                        message);
                break;
            case "11":
            case "12":
            case "13":
            case "30":
                logWarn(ErrorCodeUtils.createErrorCode("C",
                        "S",
                        "0",
                        subcategory),
                        message);
                break;

            case "24":
            case "6":
            case "25":
                logError(ErrorCodeUtils.createErrorCode("P",
                        "P",
                        "0",
                        subcategory),
                        message);
                break;

            // These subcategories are all logged at info level with the same fixed code parts and
            // differ only in the subcategory appended.
            case "200":
            case "201":
            case "202":
            case "212":
            case "208":
            case "203":
            case "214":
            case "204":
            case "205":
            case "206":
            case "300":
            case "301":
            case "302":
            case "400":
            case "401":
            case "402":
            case "403":
            case "404":
            case "405":
            case "406":
            case "500":
            case "501":
            case "502":
            case "503":
            case "504":
            case "550":
                logInfo(ErrorCodeUtils.createErrorCode("S",
                        "S",
                        "501",
                        subcategory),
                        message);
                break;

            // Warning level; "902" is also the code setupPlaying uses to report recovery after an
            // error.
            case "15":
            case "1":
            case "18":
            case "19":
            case "20":
            case "21":
            case "22":
            case "23":
            case "31":
            case "8":
            case "32":
            case "33":
            case "50":
            case "902":
            case "35":
                logWarn(ErrorCodeUtils.createErrorCode("P",
                        "P",
                        "0",
                        subcategory),
                        message);
                break;

            case "17":
                logError(ErrorCodeUtils.createErrorCode("P",
                        "S",
                        "7",
                        subcategory),
                        message);
                break;

            case "34":
                logError(ErrorCodeUtils.createErrorCode("P",
                        "P",
                        "7",
                        subcategory),
                        message);
                break;

            // An unknown subcategory only reaches Log.wtf and sends no event.
            default:
                Log.wtf(TAG, "Unknown Subcategory: " + subcategory,
                        new IllegalArgumentException());
        }
    }

    /**
     * Reports seconds watched on the active session, or -1 when there is none. Error events are
     * sent only for content, so errors during an ad are dropped here, unlike warnings and info
     * events.
     */
    private void logError(String errorCode, @NonNull String errorMessage) {
        long duration = -1;
        if (getActiveSession() != null) {
            duration = getActiveSession().getDurationWatched();
        }
        if (!isPlayingAd()) {
            mSnoopyManager.logError(getDefaultParams(),
                    errorCode,
                    errorMessage, duration,
                    mCurrentPlaytimeMs / 1000 , "exoplayer2");
        }
    }

    private void logInfo(String infoCode, String message) {
        mSnoopyManager.logInfo(getDefaultParams(), infoCode, message);

    }

    private void logWarn(String warningCode, String warnMsg){
        mSnoopyManager.logWarn(getDefaultParams(), warningCode, warnMsg);
    }

    /**
     * A video being watched has moved from one playpause state to another.
     * @param isPlaying true if play false if paused
     */
    @Override
    public void logPlayPauseTap(boolean isPlaying) {
        // A missing session reports 0 seconds watched rather than -1 as logError does.
        mSnoopyManager.logPlayPauseTap(getDefaultParams(),
                isPlaying? "play" : "pause",
                mCurrentPlaytimeMs / 1000,
                mActiveSession == null? 0 : mActiveSession.getDurationWatched());
    }

    @Override
    public void logChromeToggle(boolean isChromeOpen) {
        mSnoopyManager.logChromeToggle(getDefaultParams(),
                isChromeOpen,
                mCurrentPlaytimeMs / 1000);
    }

    @Override
    public void logVolumeToggleTapped(boolean isMuted) {
        mSnoopyManager.logVolumeTap(getDefaultParams(),
                isMuted,
                mCurrentPlaytimeMs / 1000);
    }

    @Override
    public void onVolumeChange(final int newVolume) {
        // Volumes are turned into fractions of the system maximum. For example, current 7 and new
        // 15 out of 15 give 0.4667 and 1.0, which DF formats as "0.5" and "1". A maximum of 0
        // leaves both strings empty instead of dividing by zero.
        final int currentVolume = mAudioManager.getMusicStreamVolume();
        final int maxVolume = mAudioManager.getMaxSystemVolume();
        String currVolStr = "";
        String newVolStr = "";
        if (maxVolume > 0)
        {
            currVolStr = DF.format(((double) currentVolume) / maxVolume);
            newVolStr = DF.format(((double) newVolume) / maxVolume);
        }
        mSnoopyManager.logVolumeChange(getDefaultParams(),
                currVolStr,
                newVolStr,
                mCurrentPlaytimeMs / 1000);
    }

    /**
     * Needs an active session. The last value is the seconds watched since the previous tracked
     * beacon; for example, 40 watched with 30 last tracked sends 10. Callers then move the tracked
     * mark forward with setLastTrackedVideoProgress.
     */
    public void logVideoProgress() {

        if (!isPlayingAd()) {
            mSnoopyManager.logVideoProgress(getDefaultParams(),
                    mActiveSession.getDurationWatched(),
                    (mSegmentContainer != null)?mSegmentContainer.toJSON().toString(): null,
                    mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress(),
                    getLightrayMetrics(),
                    mCurrentPlaytimeMs / 1000);
        }

        // The segment container is reset even when the beacon is skipped for an ad, so ad segments
        // never reach a later content beacon.
        mSegmentContainer = new HLSSegmentContainer();
    }

    /**
     * Unlike logVideoProgress, this sends for ads as well. It needs an active session and reports
     * the same since-last-beacon delta.
     */
    public void logVideoViewed() {
        mSnoopyManager.logVideoViewed(getDefaultParams(),
                mActiveSession.getDurationWatched(),
                mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress());
    }

    public void logNetworkInfo() {
        // When network-call instrumentation is off, nothing is sent and the container keeps its
        // data. A container whose JSON is null is sent as an empty string.
        if (isNetworkCallInstrumentationEnabled()) {
            mSnoopyManager.logNetworkInfo(getDefaultParams(),
                    mNetworkCallInfoContainer != null && mNetworkCallInfoContainer.toJSON() != null ? mNetworkCallInfoContainer.toJSON().toString(): "");
            // Started fresh after each send so the next report covers only calls made since this
            // one.
            mNetworkCallInfoContainer = new NetworkCallInfoContainer();
        }
    }

    /**
     * Volume format: at most one fraction digit, with English symbols so the decimal point is
     * always '.', whatever the device locale. DecimalFormat rounds half-even by default, so 0.25
     * becomes "0.2" and 1.0 becomes "1".
     */
    public static final DecimalFormat DF = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    static {
        DF.setMaximumFractionDigits(1);
    }


    @Override
    public void logAudioStreamChanged(String channelTitle, String channelGuid) {
        // Passes this object as the parameter provider, so SnoopyManager pulls the fields itself.
        mSnoopyManager.logAudioStreamChanged(this,
                mCurrentPlaytimeMs / 1000,
                channelTitle,
                channelGuid);
    }

    public void logVideoApiCall(final String videoApiType,
                                final long responseTimeMs,
                                final int responseCode,
                                final String responseStatus,
                                final String videoId){
        // API timing is reported only for content; calls made while an ad plays are dropped.
        if (!isPlayingAd()) {
            mSnoopyManager.logVideoApiRequest(
                    getDefaultParams(),
                    videoApiType,
                    responseTimeMs,
                    responseCode,
                    responseStatus,
                    videoId);
        }
    }

    public void logPlaylistScroll() {
        mSnoopyManager.logPlaylistScroll(this);
    }

    @Override
    public void logAdClick(String uuid) {
        mVideoSession.getMediaItem();
        // Sends the click with this object as provider and the current position in whole seconds.
        mSnoopyManager.logAdClick(this, mCurrentPlaytimeMs / 1000);
    }

    @Override
    public void logCastConnectionStateChanged(boolean isCastConnected, long playTimeMS) {
        mSnoopyManager.logCastConnectionStateChanged(this, isCastConnected, playTimeMS );
    }

    @Override
    public void logCastError(String errorCode, String errorMessage, long videoDuration, long playTimeSec) {
        // Unlike logError, this is not suppressed during ads, and it uses the caller's duration
        // and play time instead of the active session's.
        mSnoopyManager.logError(getDefaultParams(),
                errorCode,
                errorMessage, videoDuration,
                playTimeSec, "exoplayer2" );
    }
    //endregion

    @Override
    public void setContentSession(YVideoInstrumentationSession videoSession) {
        // A session that already has 3 or more seconds watched counts as viewed, so
        // onPlayTimeChanged will not send a second viewed event for it.
        mVideoSession = videoSession;
        if (videoSession.getDurationWatched() >= 3) {
            mStreamViewHasBeenLogged = true;
        }
    }

    @Override
    public void setAdSession(YVideoInstrumentationSession adSession) {
        mAdSession = adSession;
    }

    public YVideoInstrumentationSession getVideoSession() {
        return mVideoSession;
    }

    public YVideoInstrumentationSession getAdSession() {
        return mAdSession;
    }

    public YVideoInstrumentationSession getActiveSession() {
        return mActiveSession;
    }

    public long getPlayCalled() {
        return mPlayCalled;
    }

    @Override
    public void onPlayCalled() {
        // The clock reading taken here is the base for both the autoplay latency and the
        // user-click latency, and is also passed to the ads telemetry.
        mPlayCalled = mTimeUtil.elapsedRealtime();
        adsTelemetryManager.timePlayCalledMs(mPlayCalled);
    }

    @Override
    public void onToolboxInitialized(long playerConstructionMs) {
        mPlayerConstructionMs = playerConstructionMs;
    }

    @Override
    public void onLoadNewVideo() {
        // The request start time and the reset of the metadata time to -1 make
        // resolveUuidFetchTime return -1 until onUuidFetchReturned records a new time.
        mVideoRequestStartMs = mTimeUtil.elapsedRealtime();
        mUuidMetadataAvailableMs = -1;
        // The request event is sent only for content; onNewVideoSession clears mIsAd before
        // calling here so that it is sent.
        if (!isPlayingAd()) {
            mSnoopyManager.logVideoRequested(getDefaultParams());
        }
        // Clearing these lets the new video send its own init event and its own viewed event.
        mPlayerInited = false;
        mStreamViewHasBeenLogged = false;
    }

    @Override
    public void onUuidFetchReturned() {
        // Only the first return after onLoadNewVideo is recorded, because the reset value -1 is
        // not above 0; later returns keep that first time.
        if (mUuidMetadataAvailableMs <= 0) {
            mUuidMetadataAvailableMs = mTimeUtil.elapsedRealtime();
        }
    }

    @Override
    public void onUserRequestedPlay() {
        // Marks playback as user-started, which makes resolveUserClickLatency report and
        // resolveAutoPlayLatency return -1.
        mPlayWasUserRequested = true;
        adsTelemetryManager.onUserRequestedPlay(true);
    }

    public void onAutoPlayRequested(boolean shouldAutoPlay){
        adsTelemetryManager.setIsAutoPlayActive(shouldAutoPlay);
    }

    public boolean wasUserClicked() {
        return mPlayWasUserRequested;
    }

    public long resolveAutoPlayLatency() {
        // Needs an active session. For example, playback started at 1500 and play called at 1200
        // gives 300 ms when play was not user-requested, and -1 when it was.
        return !wasUserClicked() ? (mActiveSession.getPlaybackStarted() - mPlayCalled) : -1;
    }

    public long resolveUserClickLatency() {
        return wasUserClicked() ? (mActiveSession.getPlaybackStarted() - mPlayCalled) : -1;
    }

    /**
     * Will return positive value only if both mUuidMetadataAvailableMs and mVideoRequestStartMs are set
     */
    private long resolveUuidFetchTime() {
        // Example: request at 1000 and metadata at 1350 gives 350. A metadata time still at -1, or
        // earlier than the request, gives -1.
        if (mVideoRequestStartMs >= 0 && mUuidMetadataAvailableMs >= 0
                && mUuidMetadataAvailableMs >= mVideoRequestStartMs) {
            return mUuidMetadataAvailableMs - mVideoRequestStartMs;
        }
        return -1;
    }

    /**
     * Example: 200 ms of view preparation and a 350 ms metadata fetch give 550 before the init
     * event and 200 after it. A negative preparation time gives -1.
     */
    private long resolveRendererCreationTime() {
        long viewPrepTime = mActiveSession.getViewPreparationTime();
        long result = -1;
        if (viewPrepTime >= 0) {
            // just include uuid fetch time for inited event
            result = !mPlayerInited ? viewPrepTime + resolveUuidFetchTime() : viewPrepTime;
        }
        return result;
    }

    /**
     * Builds the fields for one event in layers: common player fields, the
     * sell-personal-information flag, then, only with an active session, playback and bitrate
     * fields, extras and media-item fields. A builder set in mPrecreatedParamBuilder
     * short-circuits all of this once.
     */
    @Override
    @CallSuper
    public SnoopyManager.ParamBuilder getDefaultParams() {
        if (mPrecreatedParamBuilder != null) {
            SnoopyManager.ParamBuilder precreated = mPrecreatedParamBuilder;
            mPrecreatedParamBuilder = null;
            return precreated;
        }

        // These common fields are added on every call, even when no session exists yet.
        SnoopyManager.ParamBuilder paramBuilder = SnoopyManager.ParamBuilder.newInstance();
        paramBuilder
                .withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V")
                .withParam(SnoopyManager.Params.PLAYER_VERSION,
                        "8.17.2")
                .withParam(SnoopyManager.Params.PLAYER_SESSION,
                        mPlayerSessionId)
                .withParam(SnoopyManager.Params.VIDEO_SESSION,
                        mVideoSessionId)
                .withParam(SnoopyManager.Params.PLAYER_TYPE,
                        "vsdk-android")
                .withParam(SnoopyManager.Params.PLAYER_RENDERER_TYPE, "exoplayer2")
                .withParam(SnoopyManager.Params.PLAYER_LOCATION, "app")

                //High Priority Data
                .withParam(SnoopyManager.Params.RANDOM, M_RANDOM.nextInt(Integer.MAX_VALUE))
                .withParam(SnoopyManager.Params.SITE, getSite())
                .withParam(SnoopyManager.Params.AUTOPLAY, mDefaultParametersMap.get(SnoopyManager.Params.AUTOPLAY))

                //low priorty data
                .withParam(SnoopyManager.Params.EXPERIENCE_MODE, mDefaultParametersMap.get(SnoopyManager.Params.EXPERIENCE_MODE))
                .withParam(SnoopyManager.Params.EXPERIENCE_NAME, mDefaultParametersMap.get(SnoopyManager.Params.EXPERIENCE_NAME))
                .withParam(SnoopyManager.Params.EXPERIENCE_TYPE, mDefaultParametersMap.get(SnoopyManager.Params.EXPERIENCE_TYPE))
                .withParam(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, mDefaultParametersMap.get(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT))
                .withParam(SnoopyManager.Params.CLOSED_CAPTION_SETTING, mDefaultParametersMap.get(SnoopyManager.Params.CLOSED_CAPTION_SETTING))
                .withParam(SnoopyManager.Params.VIDEO_ID, mDefaultParametersMap.get(SnoopyManager.Params.VIDEO_ID))
                .withParam(SnoopyManager.Params.ATLAS_MARKER, mAtlasMarkers)
                .withParam( SnoopyManager.Params.NET_CALL_INST_ENABLED, this.isNetworkCallInstrumentationEnabled())
                .withParam(SnoopyManager.Params.R_ID, mDefaultParametersMap.get(SnoopyManager.Params.R_ID))
                .withParam(SnoopyManager.Params.PA_ID, mDefaultParametersMap.get(SnoopyManager.Params.PA_ID))
                .withParam(SnoopyManager.Params.OM,mSnoopyManager.getSapiMediaItemProviderConfig().preferredWidth)
                .withParam(
                        SnoopyManager.Params.PAL,
                        mSnoopyManager.getSapiMediaItemProviderConfig().preferredHeight);

        // 0 when do-not-sell is enforced or the cookie SDK's settings say do-not-sell. 1 when it
        // is not enforced and either no SDK instance is set or its settings allow selling.
        int sellPersonalInformation;
        if (!getFeatureManager().isDoNotSellEnforced()) {
            Object sdkInstance = getFeatureManager().sdkInstance;
            // The cast assumes any non-null sdkInstance is a CookieSdk. Any other type throws
            // ClassCastException here.
            sellPersonalInformation = sdkInstance == null
                    || !((CookieSdk) sdkInstance).getSettings().isDoNotSell() ? 1 : 0;
        } else {
            sellPersonalInformation = 0;
        }
        paramBuilder.withParam(SnoopyManager.Params.SELL_PERSONAL_INFORMATION, sellPersonalInformation);

        // With no active session, events carry only the common fields and the flag above.
        if (mActiveSession == null) {
            return paramBuilder;
        }

        // Mute state is cached as a Boolean by onAudioChanged and sent as "m" when muted or "um"
        // when not; it stays null until the first audio change.
        String sndVal = null;
        if (mDefaultParametersMap.get(SnoopyManager.Params.SND) != null) {
            //TODO: need to use the constants from analytics lib
            sndVal = ((Boolean)mDefaultParametersMap.get(SnoopyManager.Params.SND)) ? "m": "um";
        }
        paramBuilder.withParam(SnoopyManager.Params.OBSERVED_BITRATE, mDefaultParametersMap.get(SnoopyManager.Params.OBSERVED_BITRATE))
        .withParam(SnoopyManager.Params.INDICATED_BITRATE, mDefaultParametersMap.get(SnoopyManager.Params.INDICATED_BITRATE))
        .withParam(SnoopyManager.Params.MAX_ALLOWED_BITRATE, mDefaultParametersMap.get(SnoopyManager.Params.MAX_ALLOWED_BITRATE))
        .withParam(SnoopyManager.Params.VIDEO_LENGTH, mMaxPlayTime)
        .withParam(SnoopyManager.Params.STREAM_TYPE,mActiveSession.getMimeType())
        .withParam(SnoopyManager.Params.CDN, mDefaultParametersMap.get(SnoopyManager.Params.CDN))
        .withParam(SnoopyManager.Params.PSZ, mDefaultParametersMap.get(SnoopyManager.Params.PSZ))
        .withParam(SnoopyManager.Params.SND, sndVal);

        if (mInstrumentationExtras != null) {
            paramBuilder.withExtraParams(mInstrumentationExtras);
        }

        // Media fields are added only when the item and its source exist. The ad branch reads the
        // type and id cached in the map. The content branch takes them from the media item and
        // adds the lightray status.
        final MediaItem mediaItem = mActiveSession.getMediaItem();
        if (mediaItem != null && mediaItem.getSource() != null) {
            if (mIsAd) {
                paramBuilder.withParam(SnoopyManager.Params.VIDEO_TYPE,
                        mDefaultParametersMap.get(SnoopyManager.Params.VIDEO_TYPE))
                        .withParam(SnoopyManager.Params.META_SRC, "carmot")
                        .withParam(SnoopyManager.Params.VIDEO_ID,
                                mDefaultParametersMap.get(SnoopyManager.Params.VIDEO_ID));
            } else {
                // Without an identifier id, the streaming URL becomes VIDEO_ID and META_SRC
                // becomes "rawurl" instead of "carmot". SAPI-only fields are null when the item is
                // not a SapiMediaItem; DRM then reports "0".
                boolean videoHasValidId = mediaItem.getMediaItemIdentifier() != null && mediaItem.getMediaItemIdentifier().getId() != null;
                boolean hasSapiItem = mediaItem instanceof SapiMediaItem;

                paramBuilder.withParam(SnoopyManager.Params.VIDEO_TYPE,
                mDefaultParametersMap.get(SnoopyManager.Params.VIDEO_TYPE))
                        .withParam(SnoopyManager.Params.VIDEO_ID,
                                videoHasValidId ? mediaItem.getMediaItemIdentifier().getId() : mediaItem.getSource().getStreamingUrl())
                        .withParam(SnoopyManager.Params.PROVIDER_ID,
                                hasSapiItem && mediaItem.getMetaData() != null ? ((SapiMediaItem)mediaItem).getMetaData().getProviderId() : null)
                        .withParam(SnoopyManager.Params.VIDEO_TITLE,
                                hasSapiItem && mediaItem.getMetaData() != null ? ((SapiMediaItem)mediaItem).getMetaData().getTitle() : null)
                        .withParam(SnoopyManager.Params.DRM,
                                hasSapiItem && ((SapiMediaItem)mediaItem).isDrmProtected() ? "1" : "0")
                        .withParam(SnoopyManager.Params.DRM_TYPE,
                                hasSapiItem ? ((SapiMediaItem)mediaItem).getDrmType() : null)
                        .withParam(SnoopyManager.Params.MM_ACTIVITY_ID,
                                hasSapiItem ? ((SapiMediaItem)mediaItem).getMmActivityId() : null)
                        .withParam(SnoopyManager.Params.META_SRC, videoHasValidId ? "carmot" : "rawurl")
                        .withParam(SnoopyManager.Params.SPACE_ID, mSnoopyManager.getSpaceId())
                        .withParam(SnoopyManager.Params.LMS_ID, hasSapiItem ? ((SapiMediaItem)mediaItem).getLmsId() : null)
                        .withParam(SnoopyManager.Params.LBL,
                                hasSapiItem && mediaItem.getMetaData() != null ? ((SapiMediaItem)mediaItem).getMetaData().getLabelList() : null);
                paramBuilder.withParam(SnoopyManager.Params.PLAYLIST_ID,
                        mDefaultParametersMap.get(SnoopyManager.Params.PLAYLIST_ID))

                .withParam(SnoopyManager.Params.PLAYLIST_INTR,
                        mDefaultParametersMap.get(SnoopyManager.Params.PLAYLIST_INTR))

                        .withParam(SnoopyManager.Params.RC_MODE,
                                mDefaultParametersMap.get(SnoopyManager.Params.RC_MODE))
                                .withParam(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, mDefaultParametersMap.get(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE));
                // Lightray fields are added only for content events.
                addLightrayStatus(paramBuilder);
            }
        }

        return paramBuilder;
    }

    private void addLightrayStatus(final SnoopyManager.ParamBuilder paramBuilder) {
        // The instanceof test also rejects null, so fields are added only when the object is a
        // LightraySdk.
        if (mLightraySdkObject != null && mLightraySdkObject instanceof LightraySdk) {
            LightraySdk lightraySdkObject = (LightraySdk) mLightraySdkObject;
            paramBuilder
                    .withParam(SnoopyManager.Params.LIGHTRAY_CLIENT_VERSION, lightraySdkObject.getClientVersion())
                    .withParam(SnoopyManager.Params.LIGHTRAY_SDK_VERSION, lightraySdkObject.getSdkVersion())
                    .withParam(SnoopyManager.Params.LIGHTRAY_AVAILABLE, mLightRayEnabled);
        }
    }

    /**
     * Returns the SDK's metrics only while lightray is enabled; otherwise, or with no SDK object,
     * it returns null.
     */
    private String getLightrayMetrics() {
        String result = null;
        if (mLightraySdkObject == null) {
            return null;
        }
        LightraySdk lightraySdkObject = (LightraySdk) mLightraySdkObject;

        if (mLightRayEnabled) {
            result = lightraySdkObject.getMetrics();
        }
        return result;
    }

    /**
     * Returns the last error reported through onLightRayError, but only while lightray is enabled
     * and an SDK object exists.
     */
    private String getLightrayError() {
        String result = null;
        if (mLightraySdkObject == null) {
            return null;
        }
        LightraySdk lightraySdkObject = (LightraySdk) mLightraySdkObject;

        if (mLightRayEnabled) {
            result = mLightRayError;
        }
        return result;
    }

    @Override
    @CallSuper
    public void onInitializing() {
        // Load timing is measured only before the session is active. For example, onInitializing
        // at 5000 and onPrepared at 5800 add 800 ms to the total load time that the video-started
        // event reports.
        if (!mActiveSession.sessionIsActive()) {
            mActiveSession.resetTrackers();
            mActiveSession.setLoadTimeStart(mTimeUtil.elapsedRealtime());
        }
    }

    @Override
    @CallSuper
    public void onPreparing() {

    }

    @Override
    @CallSuper
    public void onPrepared() {
        if (!mActiveSession.sessionIsActive()) {
            mActiveSession.addToTotalLoadTime(mTimeUtil.elapsedRealtime() - mActiveSession.getLoadTimeStart());
        }
    }

    @Override
    @CallSuper
    public void onPlaying() {
        if (!mPlayerInited) {
            // Sadly, a byproduct of how SnoopyManager works is that some info is retrieved when
            // generating logging parameters...It is important that we know of the latest info
            // at the time of preparation and not initializing, so this info has to be
            // calculated here and handed to logVideoPlayerInit
            if (!mActiveSession.sessionIsActive()) {
                // getDefaultParams returns the builder it has just stored in
                // mPrecreatedParamBuilder and clears that field, so the init event is sent with
                // these parameters. A new builder made from them is then stored again, so
                // whichever event calls getDefaultParams next, normally the video-started event in
                // setupPlaying, reuses the same values.
                final SnoopyManager.ParamBuilder currentBuilder =
                        SnoopyManager.ParamBuilder.newInstance(mPrecreatedParamBuilder =
                                getDefaultParams());
                logVideoPlayerInit();
                mPrecreatedParamBuilder = currentBuilder;
            } else {
                logVideoPlayerInit();
            }
        }
        // setupPlaying runs before mPlayerInited is set, so on this path it sees the player as not
        // yet inited and always allows the started event.
        setupPlaying(true);

        // Setting this after the init event makes onPlaying send the init event at most once per
        // loaded video.
        mPlayerInited = true;
    }

    // We have started parallel cases where invoking play is not directly related to playback related
    private void setupPlaying(boolean invokeSessionEvents) {

        if (mIsError) {

            // Recovery is reported as subcategory "902", which logGeneralPlaybackError sends as a
            // warning.
            logGeneralPlaybackError("902", "recovered");


            final long loadPerceivedFinish = mTimeUtil.elapsedRealtime();
            // Closes a stall that onBufferStart opened but onBufferComplete never closed. For
            // example, a start at 10000 and a recovery at 10400 pass 400 ms to onStallComplete.
            if (mActiveSession.getSingleStallTimeStart() > 0) {
                mActiveSession.onStallComplete(loadPerceivedFinish -
                        mActiveSession.getSingleStallTimeStart());
                mActiveSession.setSingleStallTimeStart(0);
            }
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
            // Unlike onBufferComplete, which requires more than 50 ms, any positive stall time is
            // reported here.
            if (mActiveSession.getSingleStallTime() > 0) {
                mSnoopyManager.logVideoStalled(getDefaultParams(), mCurrentPlaytimeMs / 1000, mActiveSession.getSingleStallTime(), mActiveSession.getDurationWatched());
            }


        }

        logNetworkInfo();
        if (!mActiveSession.sessionIsActive() && invokeSessionEvents) {
            mActiveSession.onPlaybackStarted(mTimeUtil.elapsedRealtime());

            // The started event is sent when the position is under one second (for example, 999 ms
            // is 0 seconds) or the init event is still pending. Through onContentChanged after
            // init, a resume at 12000 ms sends nothing.
            boolean keepAliveRequired = (mCurrentPlaytimeMs / 1000) > 0;
            if (!keepAliveRequired || (keepAliveRequired && !mPlayerInited)){
                if (!isPlayingAd()) {
                    // The waterfall reference is read only when the content item's ads delegate is
                    // a SkyhighAdsDelegate; otherwise null is sent.
                    String watefallRefId = mVideoSession != null && mVideoSession.getMediaItem() != null
                            && mVideoSession.getMediaItem().getAdsDelegate() instanceof  SkyhighAdsDelegate ?
                            ((SkyhighAdsDelegate)mVideoSession.getMediaItem().getAdsDelegate()).currentRefId
                            : null;
                    mSnoopyManager.logVideoStarted(getDefaultParams(),
                            mPlayerConstructionMs,
                            mActiveSession.getTotalLoadTime(),
                            resolveUuidFetchTime(),
                            resolveRendererCreationTime(),
                            resolveAutoPlayLatency(),
                            resolveUserClickLatency(),
                            mWindowState.toString(),
                            mActiveSession.getDurationWatched(),
                            mCurrentPlaytimeMs == 0,
                            mHasHlsPre ? 1 : 0,
                            getLightrayMetrics(),
                            getLightrayError(),
                            mManifestLatency,
                            watefallRefId, wasAdDelivered);
                }
            }
        }
        // Both flags are cleared on every call, including when no started event was sent, so an ad
        // delivery counts toward only the next setupPlaying call.
        mIsError =false;
        wasAdDelivered = false;
    }

    private void logVideoPlayerInit() {
        // Init events are sent only for content; for ads nothing is sent, although onPlaying still
        // marks the player as inited.
        if (!isPlayingAd()) {
            mSnoopyManager.logVideoPlayerInit(getDefaultParams(),
                    resolveRendererCreationTime());
        }
    }

    @Override
    @CallSuper
    public void onIdle() {

    }

    @Override
    @CallSuper
    public void onInitialized() {
    }

    @CallSuper
    public void onUpdateDefaultParamsWithMediaItem(@NonNull final Map<SnoopyManager.Params, Object> params) {
        // Both update callbacks go to updateDefaultParams, so the caller's map is emptied in
        // either case.
        updateDefaultParams(params);
    }

    @Override
    @CallSuper
    public void onUpdateDefaultParamsWithoutVideoInfo(@NonNull final Map<SnoopyManager.Params, Object> params) {
        updateDefaultParams(params);
    }

    /**
     * Copies each pair whose key and value are both non-null into mDefaultParametersMap,
     * overwriting earlier values. It then removes every entry from the caller's map through the
     * iterator, so the map must be mutable and is empty afterwards. A null value never clears a
     * cached one.
     */
    private void updateDefaultParams(@NonNull final Map<SnoopyManager.Params, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<SnoopyManager.Params, Object>> changesIterator = params.entrySet().iterator();
        Map.Entry<SnoopyManager.Params, Object> pair;
        while (changesIterator.hasNext()) {
            pair = changesIterator.next();
            if (pair.getKey() !=null && pair.getValue() != null) {
                mDefaultParametersMap.put(pair.getKey(), pair.getValue());
            }
            changesIterator.remove();
        }
    }

    /**
     * Always starts a new content session with a new video session id, even for the same item, and
     * makes it active. The ids are copied into the item's custom info and the ads telemetry.
     * Per-video flags are reset, and onLoadNewVideo runs last.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onNewVideoSession(@NonNull final MediaItem item,
                                  @NonNull final String controllerId,
                                  @NonNull final Map<SnoopyManager.Params,
                                          Object> params) {
        mVideoSession = new YVideoInstrumentationSession(item,
                controllerId, mTimeUtil.elapsedRealtime());
        mVideoSessionId = YPlayerGuidGenerator.generateVideoSessionGUID();
        // The ids are written into the item's custom-info map, so other code holding the item can
        // read them.
        if (item != null) {
            item.getCustomInfo().put("videoSessionId", mVideoSessionId);
            item.getCustomInfo().put("playerSessionId", mPlayerSessionId);
        }
        mVideoSession.setVideoSessionId(mVideoSessionId);
        mVideoSession.setPlayerSessionId(mPlayerSessionId);

        // sets videoSessionId
        adsTelemetryManager.onVideoSessionIdAvailable(mVideoSessionId);
        adsTelemetryManager.onPlayerSessionIdAvailable(mPlayerSessionId);

        mVideoSession.setLastTrackedVideoProgress(0);
        mActiveSession = mVideoSession;
        updateDefaultParams(params);
        // mIsAd must be false before onLoadNewVideo below, or the request event would be dropped
        // as an ad event.
        mIsAd = false;
        mPlaybackComplete = false;
        mRenderedFirstFrame = false;

        mCurrentPlaytimeMs = 0;
        mHasPlaybackBegun = false;
        mManifestLatency = 0;
        onLoadNewVideo();
    }

    /**
     * Resumes the previous content session when the item is the same object or isSameMediaItem
     * matches. In that case the earlier player and video session ids are reused, and only the item
     * is swapped. Otherwise a new session and video session id are created under the kept player
     * id. Unlike onNewVideoSession, no request event is sent, and playback resumes from startTime.
     */
    @Override
    public void onStartOrResumeVideoSession(@NonNull final MediaItem item,
                                            @NonNull final String controllerId,
                                            @NonNull final Map<SnoopyManager.Params, Object> params,
                                            final long startTime) {
        MediaItem prevMediaItem = null;
        if (mVideoSession != null) {
            prevMediaItem = mVideoSession.getMediaItem();
            mPlayerSessionId = mVideoSession.getPlayerSessionId();
            mVideoSessionId = mVideoSession.getVideoSessionId();

            adsTelemetryManager.onVideoSessionIdAvailable(mVideoSessionId);
            adsTelemetryManager.onPlayerSessionIdAvailable(mPlayerSessionId);
        } else {
            // Without an earlier content session, the player id is created here if it does not
            // exist yet.
            createPlayerSessionIdIfRequired();
        }

        mStreamViewHasBeenLogged = false;
        // Example: two different objects with the same identifier id count as the same item, so
        // the session, its watch time and its ids are kept.
        if ((prevMediaItem == null || (prevMediaItem != item && !isSameMediaItem(prevMediaItem, item)))) {
            mVideoSession = new YVideoInstrumentationSession(item,
                    controllerId, mTimeUtil.elapsedRealtime());
            mVideoSessionId = YPlayerGuidGenerator.generateVideoSessionGUID();
            if (item != null) {
                item.getCustomInfo().put("videoSessionId", mVideoSessionId);
                item.getCustomInfo().put("playerSessionId", mPlayerSessionId);
            }
            adsTelemetryManager.onVideoSessionIdAvailable(mVideoSessionId);
            adsTelemetryManager.onPlayerSessionIdAvailable(mPlayerSessionId);
            mVideoSession.setVideoSessionId(mVideoSessionId);
            mVideoSession.setPlayerSessionId(mPlayerSessionId);
            mVideoSession.setLastTrackedVideoProgress(0);
        } else {
            // A resumed session that already has 3 or more seconds watched counts as viewed, so no
            // second viewed event is sent.
            if (mVideoSession.getDurationWatched() >= 3) {
                mStreamViewHasBeenLogged = true;
            }
            mVideoSession.setMediaItem(item);
        }
        mActiveSession = mVideoSession;

        updateDefaultParams(params);
        mIsAd = false;
        mPlaybackComplete = false;

        mRenderedFirstFrame = false;

        // Position starts at the resume point rather than 0. This also affects the started-event
        // check in setupPlaying, which tests whether the position is under one second.
        mCurrentPlaytimeMs = startTime;
        mHasPlaybackBegun = false;
        mManifestLatency = 0;
    }

    /**
     * When both items have identifiers, only the ids are compared, and a null id never matches.
     * Only when either identifier is missing are the streaming URLs compared, and both sources
     * must exist. For example, two items with matching URLs but no identifiers are the same.
     */
    private boolean isSameMediaItem(MediaItem item1, MediaItem item2) {
        if (item1 == item2) {
            return true;
        }
        if (item1 == null || item2 == null) {
            return false;
        }

        if (item1.getMediaItemIdentifier() != null && item2.getMediaItemIdentifier() != null) {
            if (item1.getMediaItemIdentifier().getId() != null &&
                    item1.getMediaItemIdentifier().getId().equals(item2.getMediaItemIdentifier().getId())) {
                return true;
            }
        } else if (item1.getSource() != null && item2.getSource()!= null) {
            if (item1.getSource().getStreamingUrl() != null && item1.getSource().getStreamingUrl().equals(item2.getSource().getStreamingUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStartNewAdSession(@NonNull final String videoUri,
                                    @NonNull final String adSource,
                                    @NonNull final Map<SnoopyManager.Params, Object> params) {
        // The ad session shares the current video session id, so ad events and content events are
        // grouped together. It starts with 0 seconds watched and sets mIsAd, which suppresses
        // content-only events.
        createPlayerSessionIdIfRequired();
        mAdSession = new YVideoInstrumentationSession(makeVideoFromUrl(videoUri),
                adSource, mTimeUtil.elapsedRealtime());
        mAdSession.setVideoSessionId(mVideoSessionId);
        mAdSession.setPlayerSessionId(mPlayerSessionId);

        //mark videoSessionId
        adsTelemetryManager.onVideoSessionIdAvailable(mVideoSessionId);
        adsTelemetryManager.onPlayerSessionIdAvailable(mPlayerSessionId);
        mActiveSession = mAdSession;
        mStreamViewHasBeenLogged = false;

        mIsAd = true;
        mPlaybackComplete = false;
        mRenderedFirstFrame = false;

        mCurrentPlaytimeMs = 0;
        mHasPlaybackBegun = false;
        mManifestLatency = 0;
        // Parameters are merged last here, after the flags are reset; the new-video path merges
        // them before.
        updateDefaultParams(params);
    }

    /**
    * Utility method to make an SapiMediaItem from just the uri
     */
    private SapiMediaItem makeVideoFromUrl(@NonNull final String videoUri) {
        // Only the source is set: a streaming URL passed through SapiSource.getValidStreamingUrl.
        SapiMediaItem mediaItem = new SapiMediaItem();
        mediaItem.setSource(SapiSource.builder().streamingUrl(SapiSource.getValidStreamingUrl(videoUri)).build());
        return mediaItem;
    }

    @Override
    @CallSuper
    public void onPlayIncomplete() {
        // do nothing
    }

    @Override
    @CallSuper
    public void onPlayIncomplete(@NonNull final MediaItem videoItem, @NonNull final BreakItem  bRItem) {
        // do nothing
    }

    @Override
    @CallSuper
    public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {
        // do nothing
    }

    @Override
    @CallSuper
    public void onPlayComplete() {
        // The completed event is sent only while the session is active. mPlaybackComplete is set
        // in either case, which makes onSeekComplete ignore a following seek to 0.
        if (mActiveSession.sessionIsActive()) {
            onVideoEnded(true);
        }
        mPlaybackComplete = true;
    }

    @Override
    public void onFrame() {
        // do nothing
    }

    @Override
    public void onSizeAvailable(long height, long width) {
        // do nothing
    }

    @Override
    @CallSuper
    public void onTimelineChanged(final Timeline timeline, final Object manifest) {
        // do nothing
    }

    @Override
    @CallSuper
    public void onBitRateChanged(long currentBitRateBps, long previousBitRateBps) {
        // Rates are sent in kilobits per second; for example, 2500000 bps is reported as 2500.
        if (mActiveSession.sessionIsActive()) {
            mSnoopyManager.logBitRateChanged(getDefaultParams(),
                    currentBitRateBps / 1000,
                    previousBitRateBps / 1000,
                    mCurrentPlaytimeMs / 1000,
                    mActiveSession.getDurationWatched());
        }
    }

    @Override
    @CallSuper
    public void onBitRateSample(long indicatedBitRateBps, long observedBitRateBps, int segmentIndex, long maxAllowedBitRateBps) {
        // The map keeps kilobit values for later events, while the segment container receives the
        // raw bps values.
        mDefaultParametersMap.put(SnoopyManager.Params.OBSERVED_BITRATE, observedBitRateBps / 1000);
        mDefaultParametersMap.put(SnoopyManager.Params.INDICATED_BITRATE, indicatedBitRateBps / 1000);
        mDefaultParametersMap.put(SnoopyManager.Params.MAX_ALLOWED_BITRATE, maxAllowedBitRateBps / 1000);
        getHLSSegmentContainer().onSegmentDownloaded(indicatedBitRateBps, observedBitRateBps, segmentIndex, maxAllowedBitRateBps);
    }

    /**
     * If a scrub is still pending and no seek is in progress, that earlier scrub is sent before
     * the new one starts, so two scrubs never merge.
     */
    public void onScrubStart() {
        if (mActiveSession == null || !mActiveSession.sessionIsActive()) {
            return;
        }

        if (mActiveSession.isScrubEventPending() && !mActiveSession.isSeekInProgress()) {
            logPlaybackScrub();
        }

        // The scrub begin is the last known position, and clearing mRenderedFirstFrame stops
        // onBufferStart from recording until a frame renders again.
        mActiveSession.onSeekStart(mCurrentPlaytimeMs);
        mRenderedFirstFrame = false;
    }

    @Override
    public void onRenderedFirstFrame() {
        // onBufferStart needs this flag. A first frame during an ad also marks the ad as delivered
        // for the next video-started event.
        mRenderedFirstFrame = true;
        if (mIsAd) {
            wasAdDelivered = true;
        }
    }

    @Override
    public void onStall() {
        // do nothing
    }

    @Override
    public void onVideoApiCalled(final MediaItem item,
                                 final String videoApiType,
                                 final long responseTimeMs,
                                 final int responseCode,
                                 final String responseStatus,
                                 final String videoId){
        // Expects a SapiMediaItem or null; the cast throws ClassCastException for any other
        // MediaItem type.
        onVideoApiCalled((SapiMediaItem)item, videoApiType, responseTimeMs, responseCode,
                responseStatus, videoId);
    }

    public void onVideoApiCalled(final SapiMediaItem item,
                                 final String videoApiType,
                                 final long responseTimeMs,
                                 final int responseCode,
                                 final String responseStatus,
                                 final String videoId){
        // A non-null item replaces the content session's item, so later content events carry its
        // metadata. The call is then logged, and the metadata time is recorded if it has not been
        // already.
        if (this.mVideoSession != null) {
            if (item != null) {
                mVideoSession.setMediaItem(item);
            }
        }
        logVideoApiCall(videoApiType, responseTimeMs, responseCode, responseStatus, videoId);
        onUuidFetchReturned();
    }

    @Override
    public void onVideoApiError(final MediaItem videoItem, @NonNull final String subCategory, @NonNull final String message) {
        // Same cast rule as onVideoApiCalled; the item is then not used, only the subcategory and
        // message are logged.
        onVideoApiError((SapiMediaItem) videoItem, subCategory, message);
    }

    public void onVideoApiError(final SapiMediaItem videoItem,
                                @NonNull final String subCategory,
                                @NonNull final String message) {
        logGeneralPlaybackError(subCategory, message);
    }
    @Override
    @CallSuper
    public void onSelectedTrackUpdated(SelectionInfo tracks) {
        // do nothing
    }

    @Override
    @CallSuper
    public void onSeekStart(long newTime, long oldTime) {
        if (mActiveSession == null || !mActiveSession.sessionIsActive()) {
            return;
        }

        // Records the scrub start at mCurrentPlaytimeMs and clears the first-frame flag, like
        // onScrubStart but without flushing a pending scrub.
        mActiveSession.onSeekStart(mCurrentPlaytimeMs);
        mRenderedFirstFrame = false;
    }

    @Override
    @CallSuper
    public void onSeekComplete(long seekTime) {
        if (mActiveSession != null && mActiveSession.sessionIsActive()) {
            // A seek to 0 after playback completed is ignored completely, including the position
            // update below.
            if (seekTime == 0 && mPlaybackComplete) {
                return;
            }

            if (!mActiveSession.isSeekInProgress()) {
                return;
            }
            // onSeekComplete and onBufferComplete each wait for the other: whichever finishes
            // second sends the scrub event, and the first only sets its flag.
            mActiveSession.setSeekInProgress(false);
            mActiveSession.setScrubEnd(seekTime);
            if (mActiveSession.getBufferCompleteWasCalled()) {
                logPlaybackScrub();
            } else {
                mActiveSession.setSeekCompleteWasCalled(true);
            }
        }
        // The position is updated even with no active session, so the next events report the seek
        // target.
        mCurrentPlaytimeMs = seekTime;
    }

    @Override
    @CallSuper
    public void onPlaybackNonFatalErrorEncountered(String subCategory, String message) {
        // Only the first error since the last recovery flushes progress and network info and sets
        // mIsError. Repeat errors are only logged, so watch-time deltas are not sent twice.
        if (!mIsError) {
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
            logNetworkInfo();
            mIsError = true;
        }
        logGeneralPlaybackError(subCategory, message);
    }

    @Override
    @CallSuper
    public void onStallTimedOut(long time, long timeRendered, long timeNotRendered) {
        // do nothing
    }

    @Override
    @CallSuper
    public void onFatalErrorRetry() {
        // do nothing
    }

    @Override
    public void onPlayerErrorEncountered(PlayerError playerError) {
        // do nothing
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String category, String subcategory) {
        if (!mIsError) {
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
            logNetworkInfo();
            mIsError = true;
        }
        // Every fatal error is reported as subcategory "30" with the timeout message, which
        // logGeneralPlaybackError sends as a warning.
        logGeneralPlaybackError("30", EXOPLAYER_2_TIMEOUT_MESSAGE);
    }

    @Override
    public void onStreamSyncDataLoaded(StreamSyncData streamSyncData) {

    }

    @Override
    public void onStreamSyncDataRendered(StreamSyncData streamSyncData) {

    }

    @Override
    @CallSuper
    public void onContentChanged(boolean isPlayingContent, boolean isPlayingAd) {
        // The ad flag is updated first, so setupPlaying filters ad events correctly. Session-start
        // events run only when content is playing.
        mIsAd = isPlayingAd;

        setupPlaying(isPlayingContent);
    }

    @Override
    public void onPlayerSizeAvailable(long paramHeight,long paramWidth) {
        // Stored as width x height; for example, width 640 and height 360 give "640x360".
        mDefaultParametersMap.put(SnoopyManager.Params.PSZ, paramWidth + "x" + paramHeight);
    }

    @Override
    @CallSuper
    public void onBufferStart() {
        // Recording starts only on an active session, after playback has begun or during a pending
        // scrub, and only once a frame has rendered. Scrub buffering goes to the scrub fields; any
        // other buffering is timed as a stall.
        if (!mActiveSession.sessionIsActive() || (!mHasPlaybackBegun && !mActiveSession.isScrubEventPending()) || !mRenderedFirstFrame) {
            return;
        }

        mActiveSession.setBufferInProgress(true);
        final long bufferStartTime = mTimeUtil.elapsedRealtime();
        if (mActiveSession.isScrubEventPending()) {
            mActiveSession.setScrubBufferStart(bufferStartTime);
        } else {
            mActiveSession.setSingleStallTimeStart(bufferStartTime);
        }

        getHLSSegmentContainer().onBufferStart();
    }

    @Override
    @CallSuper
    public void onBufferComplete() {
        if (!mActiveSession.sessionIsActive() || (!mHasPlaybackBegun && !mActiveSession.isScrubEventPending())) {
            return;
        }
        // Only a buffer opened by onBufferStart is closed, so an unmatched complete call does
        // nothing.
        if (!mActiveSession.isBufferInProgress()) {
            return;
        }
        mActiveSession.setBufferInProgress(false);
        final long bufferCompleteTime = mTimeUtil.elapsedRealtime();
        if (mActiveSession.isScrubEventPending()) {
            mActiveSession.setScrubBufferTime(bufferCompleteTime - mActiveSession.getScrubBufferStart());
            if (mActiveSession.getSeekCompleteWasCalled()) {
                logPlaybackScrub();
            } else {
                mActiveSession.setBufferCompleteWasCalled(true);
            }
        } else {
            // Example: buffering from 20000 to 20120 passes 120 ms to onStallComplete. A stall
            // event is sent only when the session's single stall time is over 50 ms.
            mActiveSession.onStallComplete(bufferCompleteTime - mActiveSession.getSingleStallTimeStart());
            mActiveSession.setSingleStallTimeStart(0);
            if (mActiveSession.getSingleStallTime() > 50) {
                mSnoopyManager.logVideoStalled(getDefaultParams(), mCurrentPlaytimeMs / 1000, mActiveSession.getSingleStallTime(), mActiveSession.getDurationWatched());
            }
        }

        getHLSSegmentContainer().onBufferComplete();
    }

    @Override
    @CallSuper
    public void onPlayTimeChanged(long playbackPosition, long duration) {
        // Ad positions are ignored entirely, so during an ad neither watch time nor
        // mCurrentPlaytimeMs changes here.
        if (isPlayingAd()) {
            return;
        }

        if (mActiveSession.sessionIsActive()) {
            // The first update only sets the baseline. For example, with positions 0, 400, 1300
            // and 2100 (residual 0), 400 returns early, 1300 adds one second and leaves 300, and
            // 2100 gives 300 + 800 = 1100, adding a second and leaving 100.
            if (mLastPlayTime == -1) {
                mLastPlayTime = playbackPosition;
                return;
            }
            long totalElapsed = mResidualPlayTime + playbackPosition - mLastPlayTime;
            if (totalElapsed < 1000) {
                // A backward jump makes the total negative, so the baseline moves to the new
                // position and the residual is kept. Early returns also skip updating the position
                // and duration below.
                if (totalElapsed < 0) {
                    mLastPlayTime = playbackPosition;
                }
                return;
            }
            // At most one second is added per update. A 3500 ms gap adds one second and carries
            // 2500 ms, so the rest is counted on later updates.
            mActiveSession.incrementDurationWatched();
            mLastPlayTime = playbackPosition;
            mResidualPlayTime = totalElapsed - 1000;
        }

        // Fires only when seconds watched equal the next beacon. For example, 25 gives 30 and no
        // beacon, while 30 gives 30 and sends one. Because this is an equality test, a skipped
        // second misses that beacon.
        if (mActiveSession.getDurationWatched() == getProgressInterval()) {
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
        }

        // Also runs when the session is not active, using whatever count it holds.
        if (isNetworkInfoInterval()) {
            logNetworkInfo();
        }

        // Sent once per video, when 3 seconds have been watched; it also moves the
        // tracked-progress mark so the next beacon's delta starts here.
        if (!mStreamViewHasBeenLogged && mActiveSession.getDurationWatched() >= 3) {
            mStreamViewHasBeenLogged = true;
            logVideoViewed();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
        }
        mCurrentPlaytimeMs = playbackPosition;
        mMaxPlayTime = duration;
    }

    @Override
    @CallSuper
    public void onPlaybackBegun() {
        mHasPlaybackBegun = true;
    }

    @Override
    public void onPaused() {
        // A pause before any second is counted sends nothing; otherwise progress and network info
        // are flushed and the tracked mark moves forward.
        if (mActiveSession != null && mActiveSession.getDurationWatched() > 0) {
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
            logNetworkInfo();
        }
    }

    @Override
    @CallSuper
    public void onVideoEnded(final boolean isCompleted) {
        // The completed or incomplete event is built before onPlaybackEnded and the resets, so it
        // carries the session's full load, stall and watch totals. A pending scrub is sent before
        // the scrub fields are cleared.
        if (mActiveSession.sessionIsActive()) {
            if (isCompleted) {
                mSnoopyManager.logVideoCompleted(getDefaultParams(),
                        (int) mActiveSession.getTotalLoadTime(),
                        (int) mActiveSession.getTotalStallTime(),
                        getWatchedPercentage(),
                        mActiveSession.getDurationWatched(),
                        mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress());
            } else {
                mSnoopyManager.logVideoIncomplete(getDefaultParams(),
                        (int) mActiveSession.getTotalLoadTime(),
                        (int) mActiveSession.getTotalStallTime(),
                        getWatchedPercentage(),
                        mActiveSession.getDurationWatched(),
                        mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress());
            }
            mActiveSession.onPlaybackEnded();
            if (mActiveSession.isScrubEventPending()) {
                logPlaybackScrub();
            }
            mActiveSession.resetTrackers();
            mActiveSession.resetScrubFields();
        }
    }

    @Override
    public void onContentSkipped(final MediaItem previousItem, final MediaItem newItem) {
        // do nothing
    }

    @Override
    public void onPlayInterrupted() {
        // Marks playback as complete, so a later seek to 0 is ignored by onSeekComplete.
        mPlaybackComplete = true;
    }

    @Override
    public void onContentChanged(int prevIndex, MediaItem newItem, BreakItem breakItem) {
        // no-op
    }

    @Override
    public void onWindowStateChanging(YVideoPlayer.WindowState newState) {
        // do nothing
    }

    @Override
    public void onWindowStateChanged(YVideoPlayer.WindowState newState) {
        // Only full screen and windowed send events, and only for content; any other state is just
        // stored for the video-started event.
        if (!isPlayingAd()) {
            if (newState.equals(YVideoPlayer.WindowState.FULLSCREEN)) {
                mSnoopyManager.logDisplayModeFull(this, mCurrentPlaytimeMs / 1000);
            } else if (newState.equals(YVideoPlayer.WindowState.WINDOWED)) {
                mSnoopyManager.logDisplayModeWindowed(this, mCurrentPlaytimeMs / 1000);
            }
        }
        mWindowState = newState;
    }

    //region Helper
    private int getWatchedPercentage() {
        // Uses seconds watched on the active session and the duration from the last counted
        // position update.
        return TimeUtil.getCurrentWatchedPercentage(mActiveSession.getDurationWatched(), mMaxPlayTime);
    }

    private boolean isNetworkInfoInterval() {
        // True at 15, 30, 45 seconds and so on; 0 is excluded. At 30 this coincides with a
        // progress beacon, so both reports are sent.
        return mActiveSession.getDurationWatched() > 0 && mActiveSession.getDurationWatched() % 15 == 0;
    }

    public long getProgressInterval() {
        // Examples: 10 watched gives 10, 11 gives 30, 30 gives 30, 31 gives 60. The result is the
        // next beacon at or above the count.
        if (mActiveSession.getDurationWatched() <= VIDEO_PROGRESS_FIRST_BEACON) {
            return VIDEO_PROGRESS_FIRST_BEACON;
        }
        return (mActiveSession.getDurationWatched() % VIDEO_PROGRESS_STANDARD_BEACON == 0) ?
                (mActiveSession.getDurationWatched() / VIDEO_PROGRESS_STANDARD_BEACON) * VIDEO_PROGRESS_STANDARD_BEACON
                : ((mActiveSession.getDurationWatched() / VIDEO_PROGRESS_STANDARD_BEACON) + 1) * VIDEO_PROGRESS_STANDARD_BEACON;
    }

    public void logPlaybackScrub() {

        // Scrub times and positions are cast from long to int for the event, and the scrub fields
        // are reset right after.
        mSnoopyManager.logPlaybackScrub(
                getDefaultParams(),
                (int)mActiveSession.getScrubBufferTime(),
                (int)mActiveSession.getScrubBegin(),
                (int)mActiveSession.getScrubEnd(),
                mActiveSession.getDurationWatched(),
                ScrubEventType.SEEK_BAR,
                "click");
        mActiveSession.resetScrubFields();
    }

    public HLSSegmentContainer getHLSSegmentContainer() {
        return mSegmentContainer;
    }


    public NetworkCallInfoContainer getNetworkCallInfoContainer() {
        return mNetworkCallInfoContainer;
    }

    public FeatureManager getFeatureManager() {
        // Both feature checks read from the YVideoSdk singleton, so it must be initialized before
        // parameters are built.
        return YVideoSdk.getInstance().getFeatureManager();
    }

    public boolean isNetworkCallInstrumentationEnabled() {
        // Checked on every getDefaultParams call and before each network report or download
        // record.
        return getFeatureManager().config.isNetworkCallInstrumentationEnabled();
    }

    public String getSpaceId() {
        return YVideoSdk.getInstance().getConfig().applicationSpaceId;
    }

    public String getRegion(){
        return YVideoSdk.getInstance().getConfig().region;
    }

    public String getSite(){
        return YVideoSdk.getInstance().getConfig().site;
    }

    @Override
    public void setInstrumentationExtras(Map<String, Object>extras){
        mInstrumentationExtras = extras;
    }
    //endregion

    //region Setters
    @Override
    public void isClosedCaptionAvailable(boolean isAvailable) {
        mDefaultParametersMap.put(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, isAvailable);
    }

    @Override
    public void isClosedCaptionEnabled(boolean isEnabled) {
        mDefaultParametersMap.put(SnoopyManager.Params.CLOSED_CAPTION_SETTING, isEnabled);
    }

    @Override
    public void onCaptionsToggle(boolean isEnabled) {
        mSnoopyManager.logCaptionsToggle(getDefaultParams(),
                isEnabled,
                mCurrentPlaytimeMs / 1000);
    }
    //endregion

    @Override
    public void onAudioChanged(long time, float playbackRate, float volume) {
        // Any volume below 0.0001 counts as muted; for example, 0.0 is muted and 0.01 is not.
        // getDefaultParams turns the flag into "m" or "um".
        boolean isMuted = volume < 0.0001;
        mDefaultParametersMap.put(SnoopyManager.Params.SND, isMuted);
    }

    @Override
    public void onCachedPlaylistAvailable(boolean hasHlsPreExperiment) {
        mHasHlsPre = hasHlsPreExperiment;
    }

    @Override
    public void onLightRayEnabled(boolean lightRayEnabled) {
        this.mLightRayEnabled = lightRayEnabled;
    }

    @Override
    public void onLightRayError(String error) {
        this.mLightRayError = error;
    }

    @Override
    public void onPlayRequest() {

    }

    @Override
    public void onNetworkRequestCompleted(final Uri uriRequested, final long responseSize, final long requestTime) {
        // Only the first request after a session start's reset is kept; for example, times of 180
        // then 90 ms keep 180. A request time of 0 leaves the slot open for the next request.
        if (mManifestLatency == 0){
            mManifestLatency = requestTime;
        }

        // Downloads are recorded only while network-call instrumentation is enabled, and
        // logNetworkInfo flushes them.
        if (isNetworkCallInstrumentationEnabled()) {
            getNetworkCallInfoContainer().onNetworkDownloadCompleted(uriRequested, responseSize, requestTime);
        }
    }

    @Override
    public void onVideoInfoNotAvailable() {
        // Sent as a warning with subcategory "900", through the same createErrorCode path as
        // logGeneralPlaybackError.
        logWarn(ErrorCodeUtils.createErrorCode("C",
                "S",
                "0",
                "900"),
                "videoInfo was null");
    }
}
