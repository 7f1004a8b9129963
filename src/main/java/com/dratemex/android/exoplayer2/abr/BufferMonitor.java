package com.dratemex.android.exoplayer2.abr;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Util;

/**
 * LoadControl that sizes its allocator from the selected renderers and scales the start-playback
 * buffer threshold by the ratio of instantaneous bandwidth to the selected track bitrate.
 */
public class BufferMonitor implements LoadControl
{
    private Double WEIGHT = 0.5;
    private static final int ABOVE_HIGH_WATERMARK = 0;
    private static final int BETWEEN_WATERMARKS = 1;
    private static final int BELOW_LOW_WATERMARK = 2;


    /**
     * The default minimum duration of media that the player will attempt to ensure is buffered at all
     * times, in milliseconds.
     */
    public static final int DEFAULT_MIN_BUFFER_MS = 15000;

    /**
     * The default maximum duration of media that the player will attempt to buffer, in milliseconds.
     */
    public static final int DEFAULT_MAX_BUFFER_MS = 30000;

    /**
     * The default duration of media that must be buffered for playback to start or resume following a
     * user action such as a seek, in milliseconds.
     */
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 1000;

    /**
     * The default duration of media that must be buffered for playback to resume after a rebuffer,
     * in milliseconds. A rebuffer is defined to be caused by buffer depletion rather than a user
     * action.
     */
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;

    private static final int UNDEFINED = -1;

    private final long minBufferUs;
    private final long maxBufferUs;
    private final long bufferForPlaybackLowerBoundUs;
    private final long bufferForPlaybackUpperBoundUs;
    /**
     * Stays UNDEFINED until a track selection or the player supplies a bitrate; while it is not
     * positive, shouldStartPlayback uses the fixed lower and upper bounds.
     */
    private long selectedTrackBitRate = UNDEFINED;

    private final BandwidthMeter bandwidthMeter;
    private final DefaultAllocator allocator;
    private int targetBufferSize;
    private boolean isBuffering;

    /**
     * The lower bound is the start threshold after a user action and the upper bound the threshold
     * after a rebuffer; both are converted to microseconds here.
     */
    public BufferMonitor(int minBufferMs, int maxBufferMs, long bufferForPlaybackLowerBoundMs,
                         long bufferForPlaybackUpperBoundMs, BandwidthMeter bandwidthMeter) {
        allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        this.minBufferUs = minBufferMs * 1000L;
        this.maxBufferUs = maxBufferMs * 1000L;
        this.bufferForPlaybackLowerBoundUs = bufferForPlaybackLowerBoundMs * 1000L;
        this.bufferForPlaybackUpperBoundUs = bufferForPlaybackUpperBoundMs * 1000L;
        this.bandwidthMeter = bandwidthMeter;
    }

    public BufferMonitor(BandwidthMeter bandwidthMeter) {
        this(DEFAULT_MIN_BUFFER_MS, DEFAULT_MAX_BUFFER_MS, DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS, bandwidthMeter);
    }

    @Override
    public void onPrepared() {
        reset(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        // With an empty or null renderer, group or selection array, the previous target buffer
        // size and bitrate are kept unchanged.
        if(renderers == null || renderers.length < 1 || trackGroups == null
                ||trackGroups.length< 1 || trackSelections == null || trackSelections.length < 1)
            return;
        // The target is rebuilt from zero so that a new track selection replaces the old total
        // instead of adding to it.
        this.targetBufferSize = 0;
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelections[i] != null) {
                //todo remove the condition once we completely move to yswitchmanager
                //this is just to read the first track we get which in case of yswitchmanager
                // is the top track index.
                //for the switchmanager the selectedbitrate will be updated from the player, so here
                // we cannot use the eleseif check because the initial value will be picked correctly
                //but after that updatedbitrate from player will never be used if we enable the elseif.
                if(selectedTrackBitRate == UNDEFINED) {
                    // The first read takes the last format of the adaptive selection; later reads
                    // take the currently selected index, so a bitrate pushed by the player through
                    // setSelectedTrackBitRate can be overwritten here.
                    if (trackSelections[i] instanceof AdaptiveTrackSelection ||
                            trackSelections[i] instanceof SwitchManager) {
                        selectedTrackBitRate = trackSelections[i].getFormat(
                                trackSelections[i].length() - 1).bitrate;
                    }
                } else{
                    if (trackSelections[i] instanceof AdaptiveTrackSelection ||
                            trackSelections[i] instanceof SwitchManager) {
                        selectedTrackBitRate = trackSelections[i].getFormat(
                                trackSelections[i].getSelectedIndex()).bitrate;
                    }
                }
                // Only renderers that have a selection add to the byte target, using the library's
                // default buffer size for their track type.
                targetBufferSize += getDefaultBufferSize(renderers[i].getTrackType());
            }
        }
        allocator.setTargetBufferSize(targetBufferSize);
    }

    /** The buffer size the 2.10 library gave each track type (Util.getDefaultBufferSize). */
    private static int getDefaultBufferSize(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_DEFAULT: return DefaultLoadControl.DEFAULT_MUXED_BUFFER_SIZE;
            case C.TRACK_TYPE_AUDIO: return DefaultLoadControl.DEFAULT_AUDIO_BUFFER_SIZE;
            case C.TRACK_TYPE_VIDEO: return DefaultLoadControl.DEFAULT_VIDEO_BUFFER_SIZE;
            case C.TRACK_TYPE_TEXT: return DefaultLoadControl.DEFAULT_TEXT_BUFFER_SIZE;
            case C.TRACK_TYPE_METADATA: return DefaultLoadControl.DEFAULT_METADATA_BUFFER_SIZE;
            case C.TRACK_TYPE_CAMERA_MOTION: return DefaultLoadControl.DEFAULT_CAMERA_MOTION_BUFFER_SIZE;
            default: return 0;
        }
    }

    public void setSelectedTrackBitRate(long bitrate) {
        this.selectedTrackBitRate = bitrate;
    }

    @Override
    public void onStopped() {
        reset(true);
    }

    @Override
    public void onReleased() {
        reset(true);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public long getBackBufferDurationUs() {
        return 0;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        long minBufferUsToStartPlayback;
        if(selectedTrackBitRate > 0 && bandwidthMeter != null) {
            // Example: with 4,000,000 measured against a 2,000,000 bitrate the ratio is 2.0, so a
            // rebuffer waits for the full upper bound.
            double ratio = (bandwidthMeter instanceof BandwidthEstimator ? ((BandwidthEstimator) bandwidthMeter).getInstantaneousBandwidth() : bandwidthMeter.getBitrateEstimate()) / selectedTrackBitRate;
            boolean higherThanSelected = (!(ratio > 1)) ? false : true;
            if(rebuffering && higherThanSelected) {
                minBufferUsToStartPlayback = bufferForPlaybackUpperBoundUs;
            } else {
                minBufferUsToStartPlayback = calculateMinimumBufferDurationUs(ratio, bufferForPlaybackLowerBoundUs);
            }
        } else {
            minBufferUsToStartPlayback = rebuffering ? bufferForPlaybackUpperBoundUs : bufferForPlaybackLowerBoundUs;
        }
        // A threshold of zero or less lets playback start immediately, whatever is buffered.
        return (minBufferUsToStartPlayback <= 0 || bufferedDurationUs >= minBufferUsToStartPlayback);
    }

    /**
     * Returns a start threshold between the lower and upper bound; a lower ratio gives a smaller
     * cut from the upper bound.
     */
    private long calculateMinimumBufferDurationUs(Double bandwidthRatio, long defaultMin) {
        if ( defaultMin >= bufferForPlaybackUpperBoundUs ) {
            return defaultMin;
        } else {
            // It is better to clip minimum value to zero than min up max
            long minimum = Math.max(defaultMin, 0);
            if ( bandwidthRatio >= 1 ) {
                // As bandwidth and bitrate are completely aligned we don't really need to
                // tweaks the minimum buffered duration any further
                return minimum;
            } else {
                // Tweaks the minimal buffered duration down as a factor of network bandwidth / profile bitrate
                long reduction = (long)(WEIGHT * (Double.valueOf(bufferForPlaybackUpperBoundUs * bandwidthRatio)));
                // Be certain that minimum value never go beneath the expected default minimal value
                return Math.max(minimum, (bufferForPlaybackUpperBoundUs - reduction));
            }
        }
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        int loadingState = getBufferTimeState(bufferedDurationUs);
        boolean targetBufferReached = allocator.getTotalBytesAllocated() >= targetBufferSize;
        // Below the low watermark loading always continues; between the watermarks it continues
        // only if it was already loading and the allocator has not reached the byte target; above
        // the high watermark it stops.
        isBuffering = loadingState == BELOW_LOW_WATERMARK
                || (loadingState == BETWEEN_WATERMARKS && isBuffering && !targetBufferReached);
        return isBuffering;
    }

    private int getBufferTimeState(long bufferedDurationUs) {
        // Exactly minBufferUs or maxBufferUs counts as between the watermarks.
        return bufferedDurationUs > maxBufferUs ? ABOVE_HIGH_WATERMARK
                : bufferedDurationUs < minBufferUs ? BELOW_LOW_WATERMARK : BETWEEN_WATERMARKS;
    }

    /**
     * onPrepared keeps allocated memory, while stop and release also reset the allocator.
     */
    private void reset(boolean resetAllocator) {
        targetBufferSize = 0;
        isBuffering = false;
        if (resetAllocator) {
            allocator.reset();
        }
    }
}
