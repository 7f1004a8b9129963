/*
 * Turns player playback callbacks into comScore ad and content reports through YAdsComscoreLogger,
 * tagging each event with the current video info and the music-stream volume.
 * startingVideoPlayback must run before an item plays, because the callbacks read the video info,
 * ad flag and start position it stores. Playing, pausing, completion and play-time ticks produce
 * reports. For ads, interruptions and non-fatal errors only clear the impression flag, and most
 * other callbacks do nothing.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;

@UiThread
public class AdsComscoreLogManager implements PlaybackEventListener, PlaybackPlayTimeChangedListener {

    @NonNull
    private final YAudioManager mAudioManager;
    @NonNull
    private final YPlaybackTracker mPlaybackTracker;
    @NonNull
    private final YAdsComscoreLogger mAdsComscoreLogger;

    /**
     * Chooses between ad and content event codes, and decides whether tracker reports are sent;
     * set only by startingVideoPlayback.
     */
    private boolean mIsAd;
    /**
     * Meaningful only for ads. It is set on the first play-time tick and cleared when the ad is
     * interrupted, completes or hits a non-fatal error, so the next ad starts unset.
     */
    private boolean mHasFiredImpressionBeacon;
    /**
     * Playhead in ms, seeded by startingVideoPlayback and overwritten on every play-time tick.
     */
    private long mCurrentPlayTimeMs;
    private YVideoInfo mVideoInfo;

    public AdsComscoreLogManager(@NonNull final YAudioManager audioManager,
                                 @NonNull final YAdsComscoreLogger adsComscoreLogger) {
        // Uses the shared YPlaybackTracker singleton; the three-argument form lets a caller supply
        // its own tracker.
        this(audioManager, adsComscoreLogger, YPlaybackTracker.getInstance());
    }

    public AdsComscoreLogManager(@NonNull final YAudioManager audioManager,
                                 @NonNull final YAdsComscoreLogger adsComscoreLogger,
                                 @NonNull final YPlaybackTracker playbackTracker) {
        mAudioManager = audioManager;
        mAdsComscoreLogger = adsComscoreLogger;
        mPlaybackTracker = playbackTracker;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // PlaybackEventListener interface
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onInitializing() {
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onPlaying() {
        // Content only: the tracker gets a watched report before the comScore event is logged.
        if (!mIsAd) {
            mAdsComscoreLogger.reportTrackerVideoWatched(mVideoInfo, mPlaybackTracker);
        }

        final int volume = mAudioManager.getMusicStreamVolume();
        // Ads and content log different event codes, 0 and 3, and pause logs 2 for both.
        if (mIsAd) {
            mAdsComscoreLogger.logComScoreEvent(0, mVideoInfo, volume);
        } else {
            mAdsComscoreLogger.logComScoreEvent(3, mVideoInfo, volume);
        }
    }

    @Override
    public void onPlayRequest() {
    }

    @Override
    public void onPaused() {
        final int volume = mAudioManager.getMusicStreamVolume();
        mAdsComscoreLogger.logComScoreEvent(2, mVideoInfo, volume);
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPlayTimeChanged(final long playTimeMs, final long positionAgeMs) {
        // For ads the first tick sets the impression flag and later ticks change nothing; content
        // reports seconds watched on every tick.
        if (mIsAd) {
            if (!mHasFiredImpressionBeacon) {
                mHasFiredImpressionBeacon = true;
            }
        } else {
            mAdsComscoreLogger.reportTrackerSecondsWatched(mVideoInfo, mPlaybackTracker);
        }
        mCurrentPlayTimeMs = playTimeMs;
    }

    @Override
    public void onCachedPlaylistAvailable(boolean isDirectPlay) {
    }

    @Override
    public void onPlayIncomplete() {
    }

    @Override
    public void onPlayInterrupted() {
        if (mIsAd) {
            mHasFiredImpressionBeacon = false;
        }
    }

    @Override
    public void onPlayComplete() {
        // mIsAd is passed through so the logger can tell ad completion from content completion;
        // for ads the impression flag is then cleared.
        mAdsComscoreLogger.logComscoreVideoComplete(mIsAd, mVideoInfo, mAudioManager.getMusicStreamVolume());
        if (mIsAd) {
            mHasFiredImpressionBeacon = false;
        }
    }

    @Override
    public void onContentChanged(int itemType,
                                 @NonNull MediaItem mediaItem,
                                 @Nullable BreakItem breakItem) {
    }

    @Override
    public void onAudioChanged(long startTime, float channel1Volume, float channel2Volume) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onSizeAvailable(long width, long height) {
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
    }

    @Override
    public void onStall() {
    }

    @Override
    public void onStallTimedOut(long span, long bufferedPosition, long currentPlayTime) {
    }

    @Override
    public void onFrame() {
    }

    @Override
    public void onPlaybackBegun() {
    }

    @Override
    public void onLightRayError(@NonNull final String message) {
    }

    @Override
    public void onFatalErrorRetry() {
    }

    @Override
    public void onPlaybackFatalErrorEncountered(@NonNull final String message, @NonNull final String details) {
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(@NonNull final String message, @NonNull final String details) {
        // Only the ad impression flag is touched; content errors produce no report here.
        if (mIsAd) {
            mHasFiredImpressionBeacon = false;
        }
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void onLightRayEnabled(boolean isLightRayEnabled) {
    }

    /**
     * Subclasses must call through, or the callbacks above keep using the previous item's info and
     * ad flag.
     */
    @CallSuper
    public void startingVideoPlayback(@NonNull final YVideoInfo videoInfo,
                                      boolean isAd,
                                      long currentPlayTimeMs) {
        mVideoInfo = videoInfo;
        mIsAd = isAd;
        mCurrentPlayTimeMs = currentPlayTimeMs;
    }
}
