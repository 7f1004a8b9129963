package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.YDataSourceListener;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.android.exoplayer2.abr.YSwitchManagerListener;

import java.io.IOException;
import java.util.List;

/**
 * Implements every listener interface with empty bodies. One instance can then be registered with
 * the player, renderers, sources, bandwidth meter and DRM manager, while a subclass overrides only
 * the callbacks it cares about. Methods declared with the same signature in more than one
 * interface share a single override here.
 */
public class ExoplayerListenerAdapter implements Player.EventListener,
        AudioRendererEventListener,
        DefaultDrmSessionEventListener,
        MetadataOutput,
        AdaptiveMediaSourceEventListener,
        ExtractorMediaSource.EventListener,
        MediaSourceEventListener,
        TextRenderer.Output,
        BandwidthMeter.EventListener,
        YDataSourceListener,
        VideoListener,
        VideoRendererEventListener,
        YSwitchManagerListener {

    private static final String TAG = ExoplayerListenerAdapter.class.getName();

    @Override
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
    public void onLightrayError(final String s) {

    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onAudioInputFormatChanged(Format format) {

    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioSessionId(int audioSessionId) {

    }

    @Override
    public void onCues(List<Cue> cues) {

    }

    @Override
    public void onDrmKeysLoaded() {

    }

    @Override
    public void onDrmKeysRestored() {

    }

    @Override
    public void onDrmKeysRemoved() {

    }

    @Override
    public void onDrmSessionAcquired() {

    }

    @Override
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

    /**
     * Windowed load error from MediaSourceEventListener. The single-argument overload below comes
     * from ExtractorMediaSource.EventListener, so a subclass tracking load errors must override
     * both.
     */
    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

    }

    @Override
    public void onLoadError(IOException error) {

    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onDownstreamFormatChanged(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    /**
     * count is the number of frames dropped over elapsedMs since the previous report, not a
     * running total.
     */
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

    @Override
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

    /**
     * Player-level first-frame callback with no arguments. The Surface overload below comes from
     * VideoRendererEventListener and needs its own override.
     */
    @Override
    public void onRenderedFirstFrame() {

    }

    /**
     * playbackState holds one of the Player.STATE_* constants. playWhenReady being true does not
     * by itself mean media is playing.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    /**
     * bitrateEstimate is in bits per second, while bytes covers only the sample spanning
     * elapsedMs. e.g. 500000 bytes over 2000 ms is 2000000 bits per second for that sample.
     */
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
     * One override serves both VideoListener and VideoRendererEventListener. The displayed width
     * is width times pixelWidthHeightRatio, e.g. 720 at 1.333 shows as about 960.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onRenderedFrame() {

    }

}
