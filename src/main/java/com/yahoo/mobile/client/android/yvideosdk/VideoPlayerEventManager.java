/*
 * Turns player, buffering, scrub and window callbacks into a single integer playback status plus a
 * content type, and reports both to an EventListener. Every status change goes through
 * setPlaybackStatus, which notifies only when suppression is off and either the status or the
 * content type actually changed. The dispatch then clears the content-type-changed flag.
 * Announcing SCRUBBING turns suppression on, and it is turned off again by a seek that ends a
 * scrub, a new load, a fatal error or initialize. While the status is LOADING, pause, play and
 * buffer-start events are ignored. Position, metadata and window-state events are forwarded
 * without this gating.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.yahoo.mobile.client.android.yvideosdk.callback.YFrameListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoScrubEventListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.controller.WindowStateChangeListener;

import app.player.events.BufferListener;
import app.player.events.PlayerListener;
import app.player.events.StallListener;
import app.cymerio.PlaybackParameters;
import app.cyvano.error.PlayerError;
import app.cyvano.data.StreamSyncData;

import java.util.Map;

/**
 * Manages changes/events from the video player (e.g. playback position changed, playback
 * status changed, etc.)
 */

public class VideoPlayerEventManager implements YVideoLoadListener,
        PlayerListener,
        BufferListener,
        YVideoScrubEventListener,
        WindowStateChangeListener,
        StallListener {

    public static final String TAG = "VideoPlayerEventManager";
    public final EventListener mEventListener;
    public final YVideoToolboxWithActivity mVideoToolbox;

    /**
     * Holds the last dispatched status, or the initial one. A suppressed or unchanged call to
     * setPlaybackStatus leaves it as it is.
     */
    public int mPlaybackStatus;
    public String mContentType;
    /**
     * Set by setContentType and cleared by each dispatch. While true, the next unsuppressed
     * setPlaybackStatus dispatches even if the status is unchanged.
     */
    public boolean mContentTypeChanged;
    /**
     * While true, setPlaybackStatus neither stores nor dispatches the new status.
     */
    public boolean mSuppressPlaybackStatusChanges;
    /**
     * Optional; onFrame does nothing while this is null.
     */
    public YFrameListener mFrameListener;

    /**
     * Receives everything this manager reports. The extra strings of a status change are the
     * varargs passed to setPlaybackStatus.
     */
    public interface EventListener {
        void onPlaybackStatusChanged(int currentStatus, String contentType, String... extra);
        void onPlaybackPositionChanged(long currentPositionMilliSeconds, String contentType);
        void onVideoMetadataAvailable(Map<String, Object> metadata);

        void onWindowStateChanged(YVideoPlayer.WindowState newState);

        void onWindowStateChanging(YVideoPlayer.WindowState newState);

        void setVideoListener(YVideoListener videoListener);
    }

    /**
     * Starts at IDLE, so a first setPlaybackStatus(IDLE) dispatches nothing unless the content
     * type was flagged as changed.
     */
    public VideoPlayerEventManager(EventListener eventListener,
                                   YVideoToolboxWithActivity videoToolbox) {
        this(eventListener, videoToolbox, YVideoPlaybackStatus.IDLE);
    }

    public VideoPlayerEventManager(EventListener eventListener,
                                   YVideoToolboxWithActivity videoToolbox,
                                   int initialPlaybackState) {
        mEventListener = eventListener;
        mVideoToolbox = videoToolbox;
        mPlaybackStatus = initialPlaybackState;
    }

    /**
     * Sends the status that was already stored, together with the current content type, and clears
     * the change flag. A repeat of the same status therefore stays silent until setContentType
     * flags a new type.
     */
    @SuppressLint("WrongConstant")
    private void dispatchPlaybackStatusChanged(String... extra) {
        YVideoPlaybackStatus.toString(mPlaybackStatus);
        String resolvedContentType = mContentType;
        mContentTypeChanged = false;
        mEventListener.onPlaybackStatusChanged(mPlaybackStatus, resolvedContentType, extra);
    }

    /**
     * Used when leaving BUFFERING or SCRUBBING. The toolbox's play-when-ready setting picks the
     * new status; the status held before the interruption is not remembered.
     */
    private int resolveCurrentPlaybackStatus() {
        // 3 = playing, 4 = paused
        return mVideoToolbox.getWillPlayWhenReady() ? YVideoPlaybackStatus.PLAYING : YVideoPlaybackStatus.PAUSED;
    }

    public String getContentType() {
        return mContentType;
    }

    public int getPlaybackStatus() {
        return mPlaybackStatus;
    }

    /**
     * Suppression is cleared first so the reset status cannot be swallowed by suppression left on
     * from a scrub. A visible player starts as COMPLETED and a hidden one as IDLE.
     */
    public void initialize(boolean isVisible) {
        setSuppressPlaybackStatusChanges(false);
        setPlaybackStatus(isVisible ? YVideoPlaybackStatus.COMPLETED : YVideoPlaybackStatus.IDLE);
    }

    public boolean isSuppressingPlaybackStatusChanges() {
        return mSuppressPlaybackStatusChanges;
    }

    @Override
    public void onAudioChanged(long streamId, float volumeScaler, float panScaler) {
        // Do nothing
    }

    @Override
    public void onBufferComplete() {
        // Acts only from BUFFERING; a buffer-complete in any other status, such as PAUSED, changes
        // nothing.
        if (mPlaybackStatus == YVideoPlaybackStatus.BUFFERING) {
            setPlaybackStatus(resolveCurrentPlaybackStatus());
        }
    }

    @Override
    public void onBufferStart() {
        // A load already shows LOADING, so buffering during a load is not reported. This guard and
        // the ones in onPaused and onPlaying keep LOADING in place until a call such as onPrepared
        // replaces it.
        if (mPlaybackStatus != YVideoPlaybackStatus.LOADING) {
            setPlaybackStatus(YVideoPlaybackStatus.BUFFERING);
        }
    }

    @Override
    public void onCachedPlaylistAvailable(boolean downloadSuccess) {
        // Do nothing
    }

    @Override
    public void onContentChanged(int index, MediaItem mediaItem, BreakItem breakItem) {
        // Do nothing
    }

    @Override
    public void onContentSkipped(MediaItem previousItem, MediaItem currentItem) {
        // Do nothing
    }

    @Override
    public void onFatalErrorRetry() {
        // Do nothing
    }

    @Override
    public void onFrame() {
        // propagate frame event
        if (mFrameListener != null) {
            mFrameListener.onFrame();
        }
    }

    @Override
    public void onIdle() {
        // Do nothing
    }

    @Override
    public void onInitialized() {
        // Do nothing
    }

    @Override
    public void onInitializing() {
        // Do nothing
    }

    @Override
    public void onLightRayEnabled(boolean isEnabled) {
        // Do nothing
    }

    @Override
    public void onLightRayError(String lightRayError) {
        // Do nothing
    }

    @Override
    public void onLoadStart(String contentType) {
        // a new video is beginning to load
        setSuppressPlaybackStatusChanges(false);
        // Suppression was cleared just above, and the content type is set before the status so the
        // LOADING dispatch carries the new type. A changed type also forces a dispatch when the
        // status was already LOADING.
        setContentType(contentType);
        setPlaybackStatus(YVideoPlaybackStatus.LOADING);
    }

    @Override
    @SuppressWarnings("ResourceType")
    public void onNetworkRequestCompleted(Uri uri, long requestStarted, long requestEnded) {
        // Do nothing
    }

    @Override
    public void onPaused() {
        if (mPlaybackStatus != YVideoPlaybackStatus.LOADING) {
            setPlaybackStatus(YVideoPlaybackStatus.PAUSED);
        }
    }

    @Override
    public void onPlayComplete() {
        // Unconditional, so it replaces LOADING as well.
        setPlaybackStatus(YVideoPlaybackStatus.COMPLETED);
    }

    @Override
    public void onPlayIncomplete() {
        // Do nothing
    }

    @Override
    public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
        // Do nothing
    }

    @Override
    public void onPlayInterrupted() {
        setPlaybackStatus(YVideoPlaybackStatus.INTERRUPTED);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onPlayTimeChanged(long currentPosition, long originalPosition) {
        // Position updates bypass the status gate, so they keep flowing while suppression is on.
        // originalPosition is not passed on.
        mEventListener.onPlaybackPositionChanged(currentPosition, mContentType);
    }

    @Override
    public void onPlayRequest() {
        // Do nothing
    }

    @Override
    public void onPlaybackBegun() {
        // Do nothing
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String errorStr) {
        // Clearing suppression first lets ERROR be dispatched even in the middle of a scrub.
        setSuppressPlaybackStatusChanges(false);
        setPlaybackStatus(YVideoPlaybackStatus.ERROR);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorStr) {
        // Do nothing
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters params) {
        // Do nothing
    }

    @Override
    public void onPlayerErrorEncountered(PlayerError playerError) {
        // Do nothing
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        // Do nothing
    }

    @Override
    public void onPlaying() {
        if (mPlaybackStatus != YVideoPlaybackStatus.LOADING) {
            setPlaybackStatus(YVideoPlaybackStatus.PLAYING);
        }
    }

    @Override
    public void onPrepared() {
        // During an ad the content type is left unchanged, so the PREPARED dispatch reports the
        // type that was set before.
        if (!mVideoToolbox.isCurrentStreamAnAd()) {
            setContentType(mVideoToolbox.getContentType());
        }
        setPlaybackStatus(YVideoPlaybackStatus.PREPARED);
    }

    @Override
    public void onPreparing() {
        // Do nothing
    }

    @Override
    public void onRenderedFirstFrame() {
        // Do nothing
    }

    @Override
    public void onScrubEnd(int positionMillis) {
        // Do nothing
    }

    @Override
    public void onScrubStart(int positionMillis) {
        // SCRUBBING is dispatched before suppression goes on, and this order matters. If the two
        // were swapped, this status would be swallowed, and suppression would then stay on because
        // onSeekComplete only acts from SCRUBBING.
        setPlaybackStatus(YVideoPlaybackStatus.SCRUBBING);
        setSuppressPlaybackStatusChanges(true);
    }

    @Override
    public void onSeekComplete(long currentPosition) {
        // Only a seek that ends a scrub does anything here. Suppression must be off before the
        // call, or the resolved PLAYING or PAUSED status would be dropped.
        if (mPlaybackStatus == YVideoPlaybackStatus.SCRUBBING) {
            setSuppressPlaybackStatusChanges(false);
            setPlaybackStatus(resolveCurrentPlaybackStatus());
        }
    }

    @Override
    public void onSeekStart(long fromPositionMs, long toPositionMs) {
        // Do nothing
    }

    @Override
    public void onSizeAvailable(long videoWidth, long videoHeight) {
        // Do nothing
    }

    @Override
    public void onStall() {
        // Do nothing
    }

    @Override
    public void onStallTimedOut(long stallStartTime, long stallEndTime, long timeoutMs) {
        // Do nothing
    }

    @Override
    public void onStreamSyncDataLoaded(StreamSyncData streamSyncData) {
        // Do nothing
    }

    @Override
    public void onStreamSyncDataRendered(StreamSyncData streamSyncData) {
        // Do nothing
    }

    @Override
    public void onVideoMetadataAvailable(Map<String, Object> videoMetadata) {
        mEventListener.onVideoMetadataAvailable(videoMetadata);
    }

    @Override
    public void onWindowStateChanged(YVideoPlayer.WindowState newState) {
        String message = "onWindowStateChanged to " + newState;
        mEventListener.onWindowStateChanged(newState);
    }

    @Override
    public void onWindowStateChanging(YVideoPlayer.WindowState newState) {
        String message = "onWindowStateChanging to " + newState;
        mEventListener.onWindowStateChanging(newState);
    }

    public void setContentType(String contentType) {
        // Compares from both sides so nulls are handled. null to "x" and "x" to null give true;
        // null to null and "x" to "x" give false. Each call overwrites the flag, so changing "a"
        // to "b" and then setting "b" again before any dispatch clears it.
        mContentTypeChanged = (mContentType != null && !mContentType.equals(contentType))
                || (contentType != null && !contentType.equals(mContentType));
        mContentType = contentType;
    }

    public void setFrameListener(YFrameListener frameListener) {
        mFrameListener = frameListener;
    }

    public void setPlaybackStatus(int status, String... extra) {
        // Example: the status is PLAYING and setContentType changes the type, so
        // setPlaybackStatus(PLAYING) still dispatches once. A second identical call does not,
        // because the dispatch cleared the flag.
        boolean statusChanged = mPlaybackStatus != status;
        if (!mSuppressPlaybackStatusChanges && (statusChanged || mContentTypeChanged)) {
            mPlaybackStatus = status;

            dispatchPlaybackStatusChanged(extra);
        }
    }

    public void setSuppressPlaybackStatusChanges(boolean suppressPlaybackStatusChanges) {
        mSuppressPlaybackStatusChanges = suppressPlaybackStatusChanges;
    }

    /**
     * Keeps no listener of its own and only forwards to the EventListener.
     */
    public void setVideoListener(YVideoListener videoListener) {
        mEventListener.setVideoListener(videoListener);
    }
}
