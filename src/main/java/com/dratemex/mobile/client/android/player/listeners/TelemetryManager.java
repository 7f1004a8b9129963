/*
 * Turns player, playback-performance, cue and video-API callbacks into analytics events and hands
 * each one to the decorator, most of them through updateAndForwardToAnalytics, which stamps
 * whether an ad is playing. Alongside the events, the buffer, seek and stall callbacks update
 * timing state on the decorator's current video session. A buffer start records when a stall or a
 * post-scrub buffer began, and a buffer complete turns that into a duration. Seek start and seek
 * complete bracket a scrub. Three local flags (playback begun, first frame rendered and playback
 * complete) decide whether buffering counts as load time and whether a seek complete is ignored,
 * and session bookkeeping runs only while the decorator reports an active session.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.Timeline;
import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferFinishEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.EventSourceType;
import com.dratemex.mobile.client.android.analytics.events.player.MetadataCueEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SeekCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SeekRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAbrEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;

import java.util.List;

/**
 * The telemetry manager receives events from the player to create
 * analytics events and forward them to be processed.
 */
public class TelemetryManager implements
        VideoAPITelemetryListener,
        CueListener,
        PlaybackEventListener,
        PlaybackPerformanceListener,
        PlaybackPlayTimeChangedListener,
        QoSEventListener {

    /**
     * Receives every event built here, and owns the video session whose timing fields the buffer
     * and seek handlers read and write.
     */
    private TelemetryEventDecorator telemetryEventDecorator;

    /**
     * Source of the media item, break item, ad state, bitrates and positions copied into events at
     * the moment each callback fires.
     */
    private VDMSPlayerImpl player;

    /**
     * Set once playback begins and never cleared in this class; together with renderedFirstFrame
     * it separates load-time buffering from later buffering.
     */
    private boolean hasPlaybackBegun = false;
    /**
     * Set on a rendered frame and cleared on each seek start inside an active session, so
     * buffering right after a seek counts as load time until a frame is drawn again.
     */
    private boolean renderedFirstFrame = false;

    /**
     * Set when playback completes; a later seek complete at position zero is then treated as a
     * replay and skips seek bookkeeping.
     */
    private boolean playbackComplete = false;
    // The bitrate of the last bitrate change, sent as the previous one with the next change.
    private long lastBitrate;

    /**
     * Last playtime stored by onSeekComplete or onPlayTimeChanged.
     */
    private long mCurrentPlaytimeMs;

    /**
     * Creates a {@link TelemetryManager}.
     *
     * @param player the player whose state is attached to the events
     * @param telemetryEventDecorator for handing off analytics events.
     */
    public TelemetryManager(final VDMSPlayerImpl player, final TelemetryEventDecorator telemetryEventDecorator) {
        this.telemetryEventDecorator = telemetryEventDecorator;
        this.player = player;
    }

    /**
     * Stamps the ad flag from the player at the moment of forwarding, so the flag reflects the
     * player's state now rather than when the event was built.
     */
    public void updateAndForwardToAnalytics(TelemetryEvent event) {
        event.setPlayingAd(player.isPlayingAd());
        telemetryEventDecorator.onEvent(event);
    }

    @Override
    public void onInitializing() {
        // Timestamps use elapsedRealtime, the monotonic clock since boot, so they are comparable
        // across events but are not wall-clock times.
        updateAndForwardToAnalytics(new PlayerInitializedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onInitialized() {
        updateAndForwardToAnalytics(new PlayerLoadedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPreparing() {
        // No preparing event is sent when the player or its current media item is null.
        if (player != null && player.getCurrentMediaItem() != null) {
            updateAndForwardToAnalytics(new VideoPreparingEvent(
                    player.getCurrentMediaItem(),
                    SystemClock.elapsedRealtime(),
                    player.getPlayWhenReady())
            );
        }
    }

    @Override
    public void onPrepared() {
        updateAndForwardToAnalytics(new VideoPreparedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPlayRequest() {
        updateAndForwardToAnalytics(new PlayRequestedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPlaying() {
        updateAndForwardToAnalytics(new PlayingEvent());
    }

    @Override
    public void onPaused() {
        // The pause event carries the player's current Lightray metrics and error at the moment of
        // pausing.
        updateAndForwardToAnalytics(new PauseRequestedEvent(SystemClock.elapsedRealtime(), player.getLightrayMetrics(), player.getLightrayError()));
    }

    /**
     * Video Completed Event.
     */
    @Override
    public void onPlayComplete() {
        // The flag is set before the null check, so a later seek to zero is still seen as a replay
        // even if no completed event was sent.
        playbackComplete = true;
        if (player != null && player.getCurrentMediaItem() != null) {
            updateAndForwardToAnalytics(new VideoCompletedEvent(player.getCurrentMediaItem(), SystemClock.elapsedRealtime()));
        }
    }

    @Override
    public void onPlayIncomplete() {
        if (player != null && player.getCurrentMediaItem() != null) {
            updateAndForwardToAnalytics(new VideoIncompleteEvent(player.getCurrentMediaItem(),
                    SystemClock.elapsedRealtime(), EventSourceType.VIDEO_SRC));
        }
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String error, String errorCode) {
        // Passes whatever media item the player reports, null included; the last argument is false
        // here and true in the fatal handler below.
        updateAndForwardToAnalytics(new VideoErrorEvent(player.getCurrentMediaItem(), error, errorCode, false));
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String error, String errorCode) {
        updateAndForwardToAnalytics(new VideoErrorEvent(player.getCurrentMediaItem(), error, errorCode, true));
    }

    @Override
    public void onPlaybackBegun() {
        // Set before the null check, so buffering logic treats playback as begun even when no
        // started event is sent.
        hasPlaybackBegun = true;
        if (player != null && player.getCurrentMediaItem() != null) {
            // The started event snapshots the indicated, observed and max bitrates at the moment
            // playback begins.
            updateAndForwardToAnalytics(new VideoStartedEvent(player.getCurrentMediaItem(),
                    SystemClock.elapsedRealtime(), player.getLightrayMetrics(),
                    player.getLightrayError(),
                    player.getCurrentIndicatedBitRateBps(),
                    player.getCurrentObservedBitRateBps(),
                    player.getMaxBitrateBps()
            ));
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        renderedFirstFrame = true;
    }

    @Override
    public void onAudioChanged(long currentPositionMs, float audioPrevious, float audioCurrent) {
        updateAndForwardToAnalytics(new VolumeChangedEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(), currentPositionMs, audioPrevious, audioCurrent));

        // A volume below 0.0001 counts as muted, so 0.00005 mutes the session while 0.01 does not;
        // nothing is set when no session exists.
        boolean isMuted = audioCurrent < 0.0001;
        if (getVideoSession() != null) {
            getVideoSession().setIsMuted(isMuted);
        }
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        updateAndForwardToAnalytics(new PlayerSizeAvailableEvent(width, height));
    }

    /**
     * The content changed.
     */
    @Override
    public void onContentChanged(int indexOfContent, MediaItem mediaItem, BreakItem breakItem) {
        // The content change event is sent for every change, ad or not.
        updateAndForwardToAnalytics(new ContentChangedEvent(indexOfContent, mediaItem, breakItem));
        // The change into an ad is that ad's start.
        if (breakItem != null && player.isPlayingAd()) {
            updateAndForwardToAnalytics(new AdStartEvent(mediaItem, breakItem, SystemClock.elapsedRealtime(), player.getDurationMs()));
        }
    }

    /**
     * The play-buffer state is entered.
     */
    @Override
    public void onBufferStart() {
        // The decorator is told first, then session timing is updated, and the buffer start event
        // is forwarded last regardless of session state.
        telemetryEventDecorator.onBufferStart();

        if (isSessionExtantAndActive()) {
            checkIfPlaybackBegunThenStartBufferEvent();
            checkIfStallHappensNotScrubThenStartStall();
        }

        updateAndForwardToAnalytics(new BufferStartEvent());
    }

    /**
     * Guards all session bookkeeping: a session must exist and the decorator must report it
     * active.
     */
    private boolean isSessionExtantAndActive() {
        return getVideoSession() != null && telemetryEventDecorator.isSessionActive();
    }

    private void checkIfPlaybackBegunThenStartBufferEvent() {
        // Buffering during load time does not mark a buffer in progress.
        if (isBufferringInLoadTime()) {
            return;
        }

        setBufferInProgress(true);
    }

    private void checkIfStallHappensNotScrubThenStartStall() {
        // A pending scrub times this buffer as part of the scrub; otherwise the buffer is timed as
        // a stall starting now.
        if (isScrubEventPending()) {
            setScrubBufferStart(getElapsedRealTime());
        } else {
            setSingleStallTimeStartMs(getElapsedRealTime());
        }
    }

    private boolean isBufferringInLoadTime() {
        // Evaluates as (not begun and no scrub pending) or no first frame. After a seek clears the
        // frame flag this is true even with playback begun; with a frame rendered, it is true only
        // before playback begins and while no scrub is pending.
        return !hasPlaybackBegun && !isScrubEventPending() || !renderedFirstFrame;
    }

    private boolean isScrubEventPending() {
        return getVideoSession().isScrubEventPending();
    }

    private void setBufferInProgress(boolean inProgress) {
        getVideoSession().setBufferInProgress(inProgress);
    }

    private void setScrubBufferStart(long scrubBufferStart) {
        getVideoSession().setScrubBufferStart(scrubBufferStart);
    }

    private void setSingleStallTimeStartMs(long singleStallTimeStartMs) {
        getVideoSession().setSingleStallTimeStartMs(singleStallTimeStartMs);
    }

    private long getElapsedRealTime() {
        return SystemClock.elapsedRealtime();
    }

    private VideoSession getVideoSession() {
        return telemetryEventDecorator.getVideoSession();
    }

    @Override
    public void onBufferComplete() {
        // Mirrors onBufferStart: decorator first, then session timing, then the finish event.
        telemetryEventDecorator.onBufferComplete();

        if (isSessionExtantAndActive()) {
            checkIfPlaybackBegunBufferingInProgress();
            checkIfUserGeneratedScrubOrNonUserGeneratedStall();
        }

        updateAndForwardToAnalytics(new BufferFinishEvent());
    }

    private void checkIfPlaybackBegunBufferingInProgress() {
        // Load-time buffering never set the flag, so there is nothing to clear.
        if (isBufferringInLoadTime()) return;

        // Returns when the session reports no buffer in progress, so the flag is cleared only
        // while it is set.
        if (isBufferInProgress()) return;

        setBufferInProgress(false);
    }

    private void checkIfUserGeneratedScrubOrNonUserGeneratedStall() {
        if (isScrubEventPending()) {
            // A buffer that ends inside a scrub closes the scrub's buffer timing instead of a
            // stall.
            checkUserCompletedScrubbingOrSeeking();
        } else {
            //Stall. Mark completed and store timer
            onStallComplete();
            // Zeroing the start marks that no stall is being timed until the next buffer start
            // sets it again.
            setSingleStallTimeStartMs(0);
        }
    }

    private void checkUserCompletedScrubbingOrSeeking() {
        setScrubBufferTime();
        if (!isSeekCompleteWasCalled()) {
            // Whichever of buffer complete and seek complete arrives first sets its own flag: this
            // side marks buffer complete only if seek complete has not been marked, matching the
            // check in setSeekAndScrubComplete.
            setBufferCompleteWasCalled(true);
        }
    }

    private boolean isBufferInProgress() {
        // Returns the negation of the session flag, so true means no buffer is in progress.
        return !getVideoSession().isBufferInProgress();
    }

    private void setScrubBufferTime() {
        long currentTime = SystemClock.elapsedRealtime();

        // Buffer time is now minus the start stored at buffer start; a start of 12000 ms and now
        // of 12450 ms gives 450 ms.
        getVideoSession().setScrubBufferTime(currentTime - getScrubBufferStart());
    }

    private long getScrubBufferStart() {
        return getVideoSession().getScrubBufferStart();
    }

    private void setBufferCompleteWasCalled(boolean bufferCompleteWasCalled) {
        getVideoSession().setBufferCompleteWasCalled(bufferCompleteWasCalled);
    }

    private boolean isSeekCompleteWasCalled() {
        return getVideoSession().getSeekCompleteWasCalled();
    }

    private long getSingleStallTimeStartMs() {
        return getVideoSession().getSingleStallTimeStartMs();
    }

    private void onStallComplete() {
        long currentTime = SystemClock.elapsedRealtime();

        // Stall length is now minus the stall start; a start at 5000 ms and now at 7300 ms reports
        // 2300 ms.
        getVideoSession().onStallComplete(currentTime - getSingleStallTimeStartMs());
    }

    @Override
    public void onSeekStart(long fromPositionMs, long toPositionMs) {
        // The request event is sent even without an active session.
        updateAndForwardToAnalytics(new SeekRequestedEvent(fromPositionMs, toPositionMs));

        if (isSessionExtantAndActive()) {
            // The stored seek start is the player's current position rather than the
            // fromPositionMs argument.
            setSeekStart(player.getCurrentPositionMs());
            renderedFirstFrame = false;
        }
    }

    private void setSeekStart(long seekStart) {
        getVideoSession().onSeekStart(seekStart);
    }

    @Override
    public void onSeekComplete(long playtimeMs) {
        updateAndForwardToAnalytics(new SeekCompletedEvent(playtimeMs));

        if (isSessionExtantAndActive()) {
            // Returning here also skips storing mCurrentPlaytimeMs for this call.
            if (checkIfIsReplay(playtimeMs)) return;

            setSeekAndScrubComplete(playtimeMs);
        }

        mCurrentPlaytimeMs = playtimeMs;
    }

    private boolean checkIfIsReplay(long playtimeMs) {
        // Evaluates as (position zero and playback complete) or no seek in progress, so a seek to
        // 0 after the end, or a seek complete with no seek in progress, leaves scrub state
        // untouched.
        return playtimeMs == 0 && playbackComplete || !getVideoSession().isSeekInProgress();
    }

    private void setSeekAndScrubComplete(long playtimeMs) {
        getVideoSession().setSeekInProgress(false);
        getVideoSession().setScrubEnd(playtimeMs);

        // Sets the seek side of the pairing only when buffer complete has not already been marked.
        if (!getVideoSession().getBufferCompleteWasCalled()) {
            getVideoSession().setSeekCompleteWasCalled(true);
        }
    }

    @Override
    public void onNetworkRequestCompleted(Uri url, long start, long latencyMs) {
        // Only the latency and URI are set; the start argument is not forwarded.
        updateAndForwardToAnalytics(new NetworkRequestEvent()
                .setLatency(latencyMs)
                .setUri(url)
        );
    }

    /**
     * These empty overrides send no events for their callbacks.
     */
    @Override
    public void onSizeAvailable(long width, long height) { }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) { }

    @Override
    public void onBitRateChanged(long bitrate, long currentPositionMs) {
        // The previous value is read before the field is overwritten; the first change after
        // construction reports 0 as previous, and a later change from 800000 to 1200000 reports
        // 800000.
        long previousBitrate = lastBitrate;
        lastBitrate = bitrate;
        updateAndForwardToAnalytics(new VideoBitrateChangedEvent(currentPositionMs, bitrate, previousBitrate));
    }

    @Override
    public void onBitRateSample(long byteTransferStart, long byteTransferEnd, int type, long bytesTransferred) {
        // Samples go to the decorator directly, without building an event or stamping ad state.
        telemetryEventDecorator.onBitRateSample(byteTransferStart, byteTransferEnd, type, bytesTransferred);
    }

    @Override
    public void onSelectedTrackUpdated(AbrAnalytics dataHub) {
        // A null data hub still sends an ABR event, carrying an empty string.
        String topographyJson = "";
        if (dataHub != null) {
            topographyJson = dataHub.toJSON().toString();
        }

        updateAndForwardToAnalytics(new VideoAbrEvent(topographyJson));
    }

    @Override
    public void onPlayTimeChanged(long durationMs, long currentPositionMs) {
        // Only values of at least 1000 ms add to watched duration and send a progress event; the
        // field below is updated either way.
        if (durationMs >= 1000) {
            telemetryEventDecorator.getVideoSession().incrementDurationWatched(player.isPlayingAd());
            updateAndForwardToAnalytics(new VideoProgressEvent(
                    player.getCurrentMediaItem(), player.getCurrentBreakItem(), durationMs, currentPositionMs,
                    player.getLightrayMetrics(),
                    player.getLightrayError(),
                    player.getCurrentIndicatedBitRateBps(),
                    player.getCurrentObservedBitRateBps(),
                    player.getMaxBitrateBps(),
                    player.getBufferedDurationMs())
            );
        }

        mCurrentPlaytimeMs = durationMs;
    }

    @Override
    public void onFatalErrorRetry() { }

    @Override
    public void onLightRayError(String errorString) { }

    @Override
    public void onLightRayEnabled(boolean valid) { }

    @Override
    public void onPlayInterrupted() { }

    @Override
    public void onStall() { }

    @Override
    public void onStallTimedOut(long seconds, long previousPlayTimeInMs,
                                long currentPlayTimeInMs) {

        updateAndForwardToAnalytics(new VideoStalledEvent(seconds,
                previousPlayTimeInMs, currentPlayTimeInMs, EventSourceType.VIDEO_SRC));
    }

    /**
     * @param markers atlas markers
     */
    @Override
    public void onAtlasMarkers(String markers) { }

    @Override
    public void onFrame() { }

    @Override
    public void onCachedPlaylistAvailable(boolean isCachedPlaylistAvailable) { }

    @Override
    public void onIdle() { }

    /**
     *  Cues found in the emitted videos metadata.
     */
    @Override
    public void onCueEnter(List<Cue> cue, long startTimeMs) {
        // One event per cue; an empty list sends nothing.
        for (Cue c : cue) {
            updateAndForwardToAnalytics(new MetadataCueEvent(c));
        }
    }

    /**
     * Analytics fired as a result of calling VideoAPI.
     */
    @Override
    public void onVideoApiCalled(MediaItem mediaItem, String requestUrl,
                                 long responseTimestamp, int statusCode,
                                 String responseLength, String rawString) {

        // True only with a non-empty source item list and a non-empty manifest; a null media item
        // short-circuits to false.
        boolean hasHlsManifest = mediaItem != null
                && mediaItem.getSource() != null
                && mediaItem.getSource().getSourceItemList() != null
                && mediaItem.getSource().getSourceItemList().size() > 0
                && !TextUtils.isEmpty(mediaItem.getSource().getManifest());

        // No event is sent for a null media item, even though the callback fired.
        if (mediaItem != null) {
            updateAndForwardToAnalytics(new VideoApiEvent(mediaItem)
                    .setRequestUrl(requestUrl)
                    .setNetworkLatency(responseTimestamp)
                    .setRawString(rawString)
                    .setStatusCode(statusCode)
                    .setResponseLength(responseLength)
                    .setHasHlsPre(hasHlsManifest)
                    .setError(false));
        }
    }

    @Override
    public void onVideoApiError(MediaItem mediaItem, String error, String errorDetails) {
        // Errors are dropped when there is no media item; otherwise the event is flagged as an
        // error and carries the error code and details.
        if (mediaItem != null) {
            updateAndForwardToAnalytics(new VideoApiEvent(mediaItem)
                    .setError(true)
                    .setErrorCode(error)
                    .setErrorDetails(errorDetails));
        }
    }
}
