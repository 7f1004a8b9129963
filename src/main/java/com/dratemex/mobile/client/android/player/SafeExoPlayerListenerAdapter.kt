/*
 * Wraps another ExoplayerListenerAdapter so that any Exception thrown by its callbacks is logged
 * here and never reaches the code that raised the event. Each overridden callback passes its
 * arguments unchanged to the current delegate through dispatchSafely, which runs the forwarding
 * lambda inside a try/catch. The delegate is a mutable, nullable property that is read when each
 * event arrives. Swapping it sends later events to the new listener, and clearing it turns every
 * callback into a no-op. Only the delegate and the logger are kept as state, and no call order is
 * imposed beyond the order in which events are delivered.
 */
package com.dratemex.mobile.client.android.player

import android.net.Uri
import android.view.Surface
import com.dratemex.android.exoplayer2.abr.AbrAnalytics
import app.log.Logger2
import app.log.TinyLoggerHub
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import java.io.IOException

/**
 * The class is itself an ExoplayerListenerAdapter, so it can be registered wherever the wrapped
 * listener would be, and the delegate may be null from construction onward.
 */
class SafeExoPlayerListenerAdapter(var delegate: ExoplayerListenerAdapter?) : ExoplayerListenerAdapter() {

    /**
     * All swallowed callback failures go only to this sink. It is fixed to TinyLoggerHub.DEFAULT
     * for every instance rather than passed in, so redirecting these logs means changing this
     * line.
     */
    val logger: Logger2 = TinyLoggerHub.DEFAULT

    /**
     * The delegate is read inside the lambda, so the null check and the choice of target happen at
     * dispatch time. A delegate set after construction receives every event from then on.
     */
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) = dispatchSafely {
        delegate?.onTimelineChanged(timeline, manifest, reason)
    }

    override fun onTracksChanged(trackGroupArray: TrackGroupArray, trackSelectionArray: TrackSelectionArray) = dispatchSafely {
        delegate?.onTracksChanged(trackGroupArray, trackSelectionArray)
    }

    override fun onLoadingChanged(isLoading: Boolean) = dispatchSafely {
        delegate?.onLoadingChanged(isLoading)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) = dispatchSafely {
        delegate?.onPlayerStateChanged(playWhenReady, playbackState)
    }

    override fun onRepeatModeChanged(repeatMode: Int) = dispatchSafely {
        delegate?.onRepeatModeChanged(repeatMode)
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = dispatchSafely {
        delegate?.onShuffleModeEnabledChanged(shuffleModeEnabled)
    }

    /**
     * If the delegate throws while handling a playback error, that exception is logged and dropped
     * like any other, so the player never learns the handler failed.
     */
    override fun onPlayerError(e: ExoPlaybackException) = dispatchSafely {
        delegate?.onPlayerError(e)
    }

    override fun onPositionDiscontinuity(reason: Int) = dispatchSafely {
        delegate?.onPositionDiscontinuity(reason)
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = dispatchSafely {
        delegate?.onPlaybackParametersChanged(playbackParameters)
    }

    override fun onSeekProcessed() = dispatchSafely {
        delegate?.onSeekProcessed()
    }

    override fun onAudioDisabled(decoderCounters: DecoderCounters) = dispatchSafely {
        delegate?.onAudioDisabled(decoderCounters)
    }

    override fun onRenderedFrame() = dispatchSafely {
        delegate?.onRenderedFrame()
    }

    override fun onDrmSessionAcquired() = dispatchSafely {
        delegate?.onDrmSessionAcquired()
    }

    override fun onVideoDecoderInitialized(decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) = dispatchSafely {
        delegate?.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs)
    }

    /**
     * This is the full-context overload of onLoadError, and mediaPeriodId may be null. It forwards
     * only to the delegate's overload with the same signature, never to the single-argument form
     * further down.
     */
    override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) = dispatchSafely {
        delegate?.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled)
    }

    override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) = dispatchSafely {
        delegate?.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData)
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) = dispatchSafely {
        delegate?.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
    }

    override fun onDrmSessionReleased() = dispatchSafely {
        delegate?.onDrmSessionReleased()
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaLoadData) = dispatchSafely {
        delegate?.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData)
    }

    /**
     * This is the no-argument form of onRenderedFirstFrame. The Surface overload below is
     * forwarded separately, and neither calls the other.
     */
    override fun onRenderedFirstFrame() = dispatchSafely {
        delegate?.onRenderedFirstFrame()
    }

    override fun onNetworkRequestCompleted(uri: Uri, requestStartTimeMs: Long, latencyMs: Long) = dispatchSafely {
        delegate?.onNetworkRequestCompleted(uri, requestStartTimeMs, latencyMs)
    }

    override fun onVideoDisabled(decoderCounters: DecoderCounters) = dispatchSafely {
        delegate?.onVideoDisabled(decoderCounters)
    }

    override fun onDroppedFrames(count: Int, elapsedMs: Long) = dispatchSafely {
        delegate?.onDroppedFrames(count, elapsedMs)
    }

    /**
     * Unlike the load callbacks, this callback and the reading and media-period callbacks declare
     * mediaPeriodId non-null, and it is passed through as declared.
     */
    override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId, mediaLoadData: MediaLoadData) = dispatchSafely {
        delegate?.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData)
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) = dispatchSafely {
        delegate?.onSurfaceSizeChanged(width, height)
    }

    override fun onVideoEnabled(decoderCounters: DecoderCounters) = dispatchSafely {
        delegate?.onVideoEnabled(decoderCounters)
    }

    override fun onDrmKeysLoaded() = dispatchSafely {
        delegate?.onDrmKeysLoaded()
    }

    override fun onVideoInputFormatChanged(format: Format) = dispatchSafely {
        delegate?.onVideoInputFormatChanged(format)
    }

    override fun onDrmKeysRestored() = dispatchSafely {
        delegate?.onDrmKeysRestored()
    }

    override fun onDrmKeysRemoved() = dispatchSafely {
        delegate?.onDrmKeysRemoved()
    }

    override fun onAudioDecoderInitialized(decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) = dispatchSafely {
        delegate?.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs)
    }

    override fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId) = dispatchSafely {
        delegate?.onReadingStarted(windowIndex, mediaPeriodId)
    }

    /**
     * A null surface is passed straight through to the delegate, with no filtering or
     * substitution.
     */
    override fun onRenderedFirstFrame(surface: Surface?) = dispatchSafely {
        delegate?.onRenderedFirstFrame(surface)
    }

    override fun onCues(list: List<Cue>) = dispatchSafely {
        delegate?.onCues(list)
    }

    override fun onAudioSinkUnderrun(bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) = dispatchSafely {
        delegate?.onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs)
    }

    override fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId) = dispatchSafely {
        delegate?.onMediaPeriodReleased(windowIndex, mediaPeriodId)
    }

    override fun onAudioInputFormatChanged(format: Format) = dispatchSafely {
        delegate?.onAudioInputFormatChanged(format)
    }

    /**
     * elapsedMs is an Int here, while the other durations in this class are Long. The values reach
     * the delegate exactly as received, with no conversion.
     */
    override fun onBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long) = dispatchSafely {
        delegate?.onBandwidthSample(elapsedMs, bytes, bitrate)
    }

    override fun onMetadata(metadata: Metadata) = dispatchSafely {
        delegate?.onMetadata(metadata)
    }

    override fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId) = dispatchSafely {
        delegate?.onMediaPeriodCreated(windowIndex, mediaPeriodId)
    }

    /**
     * This is the single-argument onLoadError and carries only the IOException. It is dispatched
     * independently of the six-argument overload above, so one failed load may reach the delegate
     * through either path, depending on which one the caller invokes.
     */
    override fun onLoadError(error: IOException) = dispatchSafely {
        delegate?.onLoadError(error)
    }

    /**
     * An exception raised by the delegate while it reports a DRM manager error is caught
     * separately from the error it carries. Only the delegate's own failure is logged here, and
     * the error it carries is simply handed to the delegate.
     */
    override fun onDrmSessionManagerError(e: Exception) = dispatchSafely {
        delegate?.onDrmSessionManagerError(e)
    }

    override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) = dispatchSafely {
        delegate?.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData)
    }

    override fun onSelectedTrackUpdated(abrAnalytics: AbrAnalytics) = dispatchSafely {
        delegate?.onSelectedTrackUpdated(abrAnalytics)
    }

    override fun onLightrayEnabled(enabled: Boolean) = dispatchSafely {
        delegate?.onLightrayEnabled(enabled)
    }

    override fun onAudioSessionId(audioSessionId: Int) = dispatchSafely {
        delegate?.onAudioSessionId(audioSessionId)
    }

    override fun onLightrayError(reason: String) = dispatchSafely {
        delegate?.onLightrayError(reason)
    }

    override fun onAudioEnabled(decoderCounters: DecoderCounters) = dispatchSafely {
        delegate?.onAudioEnabled(decoderCounters)
    }

    override fun onAtlasMarkersChanged(markers: String) = dispatchSafely {
        delegate?.onAtlasMarkersChanged(markers)
    }

    /**
     * A callback that the base adapter gains must also be overridden here. Otherwise the base
     * implementation runs for it and the event never reaches the delegate or the try/catch.
     */
    override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) = dispatchSafely {
        delegate?.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData)
    }

    // Runs a delegate callback and logs, instead of propagating, any exception it throws.
    fun dispatchSafely(action: () -> Unit) {
        // Only Exception subclasses are caught, so Errors such as OutOfMemoryError or
        // StackOverflowError still propagate to the caller. Each callback gets its own try block,
        // so a failure in one event does not stop later events from being delivered.
        try {
            // The action runs synchronously on the caller's thread, and its result is discarded
            // because every forwarder returns Unit.
            action.invoke()
        } catch (e: Exception) {
            // After logging, the method returns normally, so the event source sees a completed
            // callback even though the delegate's handling stopped partway.
            logger.log(TAG, "SafeExoPlayerListenerAdapter Top level event handler caught", e)
        }
    }

    companion object {
        /**
         * The tag is the class name cut to 23 characters. It is private and used only by
         * dispatchSafely.
         */
        private const val TAG = "SafeExoPlayerListenerAd"
    }
}
