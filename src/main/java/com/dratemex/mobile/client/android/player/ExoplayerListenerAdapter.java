/*
 * Gives empty default implementations of the ExoPlayer listener interfaces and the project's
 * data-source and track-switch listeners, so a subclass overrides only the callbacks it needs. The
 * callbacks near the end of the class unpack their arguments and forward them to simpler methods
 * above, such as onTimelineChanged with a manifest or onVideoSizeChanged with four numbers. A
 * subclass overrides those simpler methods and still receives the player's events through the
 * forwarders. No instance state is kept, so each method's effect depends only on its arguments and
 * on what a subclass overrides.
 */
package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.YDataSourceListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.android.exoplayer2.abr.YSwitchManagerListener;

import java.io.IOException;
import java.util.List;

/**
 * Because nothing here keeps state, one instance can be registered as player listener, renderer
 * listener, media-source listener and bandwidth-meter listener at once without the roles
 * interfering.
 */
public class ExoplayerListenerAdapter implements Player.Listener,
        AudioRendererEventListener,
        DrmSessionEventListener,
        MetadataOutput,
        MediaSourceEventListener,
        TextOutput,
        BandwidthMeter.EventListener,
        YDataSourceListener,
        VideoRendererEventListener,
        YSwitchManagerListener {

    private static final String TAG = ExoplayerListenerAdapter.class.getName();

    /**
     * The three-argument DRM error callback below forwards here with only the exception, so a
     * subclass overrides this method to receive DRM session errors.
     */
    public void onDrmSessionManagerError(Exception e) {
        new StringBuilder("onDrmSessionManagerError ").append(e.getMessage());
    }

    @Override
    public void onAtlasMarkersChanged(String markersString) {

    }

    @Override
    public void onLightrayEnabled(boolean hasAd) {

    }

    @Override
    public void onLightrayError(final String error) {

    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onAudioInputFormatChanged(Format format) {

    }

    /**
     * onAudioUnderrun forwards here with the same three values: buffer size in bytes, buffer size
     * in milliseconds, and the time since the last feed.
     */
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {

    }

    /**
     * Receives the new id passed to onAudioSessionIdChanged.
     */
    public void onAudioSessionId(int audioSessionId) {

    }

    @Override
    public void onCues(List<Cue> cues) {

    }

    /**
     * Target of the DRM forwarders at the bottom of the class. Those forwarders drop the window
     * index and media period id, and onDrmSessionAcquired also drops the state, so these four
     * no-argument methods carry only the fact that the event happened.
     */
    public void onDrmKeysLoaded() {

    }

    public void onDrmKeysRestored() {

    }

    public void onDrmKeysRemoved() {

    }

    public void onDrmSessionAcquired() {

    }

    public void onDrmSessionReleased() {

    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

    }

    public void onLoadError(IOException error) {

    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    /**
     * Called from onEvents when a tracks-changed event arrives, with the player's current track
     * groups and selections.
     */
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onDownstreamFormatChanged(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    /**
     * Reached only through onPlayerError(PlaybackException) for errors that are
     * ExoPlaybackException instances.
     */
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }


    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    /**
     * Receives the timeline from onTimelineChanged(Timeline, int) together with the manifest of
     * window 0, or a null manifest when the timeline has no windows.
     */
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {

    }

    @Override
    public void onNetworkRequestCompleted(final Uri uri, final long bytesLoaded, final long latency) {

    }

    @Override
    public void onSelectedTrackUpdated(AbrAnalytics analyticsData) {

    }

    /**
     * Receives the four fields of the VideoSize passed to onVideoSizeChanged(VideoSize), in the
     * same order.
     */
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    /**
     * Called only when the first frame was rendered to a Surface; the render time is not passed
     * on.
     */
    public void onRenderedFirstFrame(Surface surface) {

    }

    public void onRenderedFrame() {

    }


    // ExoPlayer 2.19 callbacks, passed on to the callbacks above that this adapter's users
    // override.

    @Override
    public void onDrmSessionManagerError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, Exception e) {
        // The window index and period id are dropped, so the target sees only the exception.
        onDrmSessionManagerError(e);
    }

    @Override
    public void onDrmKeysLoaded(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmKeysLoaded();
    }

    @Override
    public void onDrmKeysRestored(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmKeysRestored();
    }

    @Override
    public void onDrmKeysRemoved(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmKeysRemoved();
    }

    @Override
    public void onDrmSessionAcquired(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, int state) {
        // The DRM state argument is dropped along with the window index and period id.
        onDrmSessionAcquired();
    }

    @Override
    public void onDrmSessionReleased(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmSessionReleased();
    }

    @Override
    public void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        onAudioSessionId(audioSessionId);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    /** The player also calls onCues(List), which carries the same cues. */
    @Override
    public void onCues(CueGroup cueGroup) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The instanceof check also rules out null; any other PlaybackException subtype reaches no
        // further method here.
        if (error instanceof ExoPlaybackException) {
            onPlayerError((ExoPlaybackException) error);
        }
    }

    /** 2.19 reports tracks as Tracks; the renderer-indexed groups and selections come from the player. */
    @Override
    public void onEvents(Player player, Player.Events events) {
        // onEvents reports a batch of events after they occur, and only the tracks-changed flag is
        // checked here. The cast assumes the Player passed in is an ExoPlayer and throws
        // ClassCastException otherwise.
        if (events.contains(Player.EVENT_TRACKS_CHANGED)) {
            onTracksChanged(((ExoPlayer) player).getCurrentTrackGroups(), ((ExoPlayer) player).getCurrentTrackSelections());
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // An empty timeline has no window 0, so null is passed in place of a manifest. Otherwise
        // window 0's manifest is used, so a timeline with three windows reports only the first
        // window's manifest.
        onTimelineChanged(timeline, timeline.isEmpty() ? null
                : timeline.getWindow(0, new Timeline.Window()).manifest, reason);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // For example, a 1920x1080 frame with no pending rotation and square pixels arrives as
        // (1920, 1080, 0, 1.0f).
        onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees,
                videoSize.pixelWidthHeightRatio);
    }

    @Override
    public void onRenderedFirstFrame(Object output, long renderTimeMs) {
        // An output that is not a Surface produces no call.
        if (output instanceof Surface) {
            onRenderedFirstFrame((Surface) output);
        }
    }
}
