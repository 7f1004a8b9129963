/*
 * Presents a child MediaPeriod as a clipped window of its timeline: positions going to the child
 * are raised by startUs, positions coming back are lowered by startUs, and anything at or past
 * endUs is reported as end of source. The period passes itself as the child's callback and wraps
 * each child SampleStream in a ClippedSampleStream. That wrapper reads nothing while a
 * discontinuity is pending, shifts sample timestamps and emits end of stream once a buffer reaches
 * endUs. startUs and endUs begin unset and must both be assigned before the child finishes
 * preparing, or onPrepared fails its state check.
 */
package app.ads.stitch;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.source.TrackGroupArray;


import java.io.IOException;

/**
 * Wraps a {@link MediaPeriod} and exposes its positions shifted by {@link #startUs} and clipped at
 * {@link #endUs}.
 */
public final class ClippedMediaPeriod implements MediaPeriod, MediaPeriod.Callback {
    // Position values meaning "unset" and "end of source".
    private static final long TIME_UNSET = -9223372036854775807L;
    /**
     * An endUs equal to this means the period is not clipped at the end; every end check below
     * tests for it before comparing positions.
     */
    private static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;
    // Sample stream read results and the end-of-stream buffer flag.
    private static final int RESULT_NOTHING_READ = -3;
    private static final int RESULT_BUFFER_READ = -4;
    private static final int RESULT_FORMAT_READ = -5;
    private static final int BUFFER_FLAG_END_OF_STREAM = 4;

    /**
     * The wrapped period; every position it receives or returns is in its own timeline, that is,
     * period position plus startUs.
     */
    public final MediaPeriod mediaPeriod;
    /**
     * Set in prepare; the forwarding callbacks dereference it, so the child must not call back
     * before prepare runs.
     */
    public MediaPeriod.Callback callback;
    /**
     * Rebuilt on each selectTracks with one slot per renderer stream; a slot is null where no
     * child stream is enabled.
     */
    public ClippedSampleStream[] sampleStreams;
    /**
     * Both bounds are in the child's timeline. Example: with startUs 5_000_000 and endUs
     * 20_000_000, a child buffered position of 12_000_000 is reported as 7_000_000, and one of
     * 20_000_000 as end of source.
     */
    public long startUs;
    public long endUs;
    /**
     * TIME_UNSET when none is pending; otherwise it is the value the next readDiscontinuity
     * returns, and until then every wrapped stream reports not ready and reads nothing.
     */
    public long pendingDiscontinuityUs;

    /**
     * Creates a period over {@code mediaPeriod}; {@code enableInitialDiscontinuity} makes it report
     * a discontinuity at position zero before any samples are read.
     */
    public ClippedMediaPeriod(MediaPeriod mediaPeriod, boolean enableInitialDiscontinuity) {
        this.mediaPeriod = mediaPeriod;
        sampleStreams = new ClippedSampleStream[0];
        // Zero makes the first readDiscontinuity report position zero, unless selectTracks clears
        // it first.
        pendingDiscontinuityUs = enableInitialDiscontinuity ? 0 : TIME_UNSET;
        startUs = TIME_UNSET;
        endUs = TIME_UNSET;
    }

    public boolean hasPendingDiscontinuity() {
        return pendingDiscontinuityUs != TIME_UNSET;
    }

    // MediaPeriod implementation.

    @Override
    public void prepare(MediaPeriod.Callback callback, long positionUs) {
        // Stored before preparing the child, since onPrepared and onContinueLoadingRequested
        // forward to it.
        this.callback = callback;
        // The start position is shifted into the child timeline. This object is passed as the
        // callback, so preparation events route through onContinueLoadingRequested and onPrepared.
        mediaPeriod.prepare(this, startUs + positionUs);
    }

    @Override
    public void maybeThrowPrepareError()
        throws IOException {
        mediaPeriod.maybeThrowPrepareError();
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public long selectTracks(
        ExoTrackSelection[] selections,
        boolean[] mayRetainStreamFlags,
            SampleStream[] streams,
        boolean[] streamResetFlags,
        long positionUs) {
        // The incoming streams are the ones this period returned earlier, so each non-null entry
        // must be a ClippedSampleStream or the cast throws ClassCastException.
        sampleStreams = new ClippedSampleStream[streams.length];
            SampleStream[] childStreams = new SampleStream[streams.length];
        for (int i = 0; i < streams.length; i++) {
            sampleStreams[i] = (ClippedSampleStream) streams[i];
            // The child only ever receives its own unwrapped streams.
            childStreams[i] = sampleStreams[i] != null ? sampleStreams[i].sampleStream : null;
        }
        long enablePositionUs =
                mediaPeriod.selectTracks(
                        selections, mayRetainStreamFlags, childStreams, streamResetFlags, positionUs + startUs);
        // Converts the child's enable position back into this period's timeline.
        enablePositionUs -= startUs;
        // The initial discontinuity survives only if one was still pending, tracks are selected at
        // position zero and shouldKeepInitialDiscontinuity agrees. It then takes the enable
        // position; in every other case it is cleared.
        pendingDiscontinuityUs =
                hasPendingDiscontinuity()
                        && positionUs == 0
                        && shouldKeepInitialDiscontinuity(startUs, selections)
                        ? enablePositionUs
                        : TIME_UNSET;
        // The child must enable either exactly at the requested position or at a non-negative
        // position that still lies at or before endUs in child time.
        Assertions.checkState(
                enablePositionUs == positionUs
                        || (enablePositionUs >= 0
                        && (endUs == TIME_END_OF_SOURCE || (startUs + enablePositionUs) <= endUs)));
        for (int i = 0; i < streams.length; i++) {
            if (childStreams[i] == null) {
                sampleStreams[i] = null;
            } else if (streams[i] == null || sampleStreams[i].sampleStream != childStreams[i]) {
                sampleStreams[i] = new ClippedSampleStream(childStreams[i]);
            }
            // Writing the wrappers back means the caller hands ClippedSampleStreams to the next
            // selectTracks call.
            streams[i] = sampleStreams[i];
        }
        return enablePositionUs;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        mediaPeriod.discardBuffer(positionUs + startUs, toKeyframe);
    }

    @Override
    public long readDiscontinuity() {
        if (hasPendingDiscontinuity()) {
            long discontinuityUs = pendingDiscontinuityUs;
            // Cleared before the nested call, so that call takes the child path below and the
            // recursion goes only one level deep. A child discontinuity, for instance from a seek,
            // wins over the stored value.
            pendingDiscontinuityUs = TIME_UNSET;
            // Always read an actual discontinuity from the child as this could be a seek.
            long childDiscontinuityUs = readDiscontinuity();
            return childDiscontinuityUs != TIME_UNSET ? childDiscontinuityUs : discontinuityUs;
        }
        long discontinuityUs = mediaPeriod.readDiscontinuity();
        if (discontinuityUs == TIME_UNSET) {
            return TIME_UNSET;
        }
        // A child discontinuity must lie inside the clip, from startUs up to endUs, before it is
        // converted to period time.
        Assertions.checkState(discontinuityUs >= startUs);
        Assertions.checkState(endUs == TIME_END_OF_SOURCE || discontinuityUs <= endUs);
        return discontinuityUs - startUs;
    }

    @Override
    public long getBufferedPositionUs() {
        long bufferedPositionUs = mediaPeriod.getBufferedPositionUs();
        // Reaching endUs counts as the end of this period even though the child has more media.
        if (bufferedPositionUs == TIME_END_OF_SOURCE
                || (endUs != TIME_END_OF_SOURCE && bufferedPositionUs >= endUs)) {
            return TIME_END_OF_SOURCE;
        }
        // Clamped so that a child position still before startUs reports 0 rather than a negative
        // value: with startUs 5_000_000 and a child position of 4_000_000, the result is 0.
        return Math.max(0, bufferedPositionUs - startUs);
    }

    @Override
    public long getNextLoadPositionUs() {
        long bufferedPositionUs = mediaPeriod.getNextLoadPositionUs();
        if (bufferedPositionUs == TIME_END_OF_SOURCE
                || (endUs != TIME_END_OF_SOURCE && bufferedPositionUs >= endUs)) {
            return TIME_END_OF_SOURCE;
        }
        // Unlike getBufferedPositionUs, this result is not clamped at zero.
        return bufferedPositionUs - startUs;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        mediaPeriod.reevaluateBuffer(positionUs + startUs);
    }

    @Override
    public boolean continueLoading(long positionUs) {
        return mediaPeriod.continueLoading(positionUs + startUs);
    }

    @Override
    public boolean isLoading() {
        return mediaPeriod.isLoading();
    }

    @Override
    public long seekToUs(long positionUs) {
        // A seek drops any pending discontinuity and re-arms every wrapper, so streams that
        // already sent end of stream read from the child again.
        pendingDiscontinuityUs = TIME_UNSET;
        for (ClippedSampleStream sampleStream : sampleStreams) {
            if (sampleStream != null) {
                sampleStream.clearSentEos();
            }
        }
        long seekUs = mediaPeriod.seekToUs(positionUs + startUs);
        // The child may land away from the requested position only within the clip bounds in child
        // time.
        Assertions.checkState(
                seekUs == positionUs + startUs
                        || (seekUs >= startUs && (endUs == TIME_END_OF_SOURCE || seekUs <= endUs)));
        return seekUs - startUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters parameters) {
        // A seek to the clip start is returned unchanged without consulting the child, so it
        // cannot be moved outside the window.
        if (positionUs == 0) {
            return 0;
        }
        SeekParameters clippedParameters = getClippedSeekParameters(positionUs, parameters);
        return mediaPeriod.getAdjustedSeekPositionUs(positionUs + startUs, clippedParameters) - startUs;
    }

    // MediaPeriod.Callback implementation.

    @Override
    public void onContinueLoadingRequested(MediaPeriod source) {
        // Reports this period, not the child, as the source to the outer callback.
        callback.onContinueLoadingRequested(this);
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        // By the time the child is prepared, both clip bounds must have been assigned.
        Assertions.checkState(startUs != TIME_UNSET && endUs != TIME_UNSET);
        callback.onPrepared(/* source= */ this);
    }

    // Internal methods.

    private SeekParameters getClippedSeekParameters(
            long positionUs, SeekParameters parameters) {
        // Tolerance before the target cannot exceed the distance back to the clip start:
        // positionUs 2_000_000 with a tolerance of 5_000_000 becomes 2_000_000.
        long clampedToleranceBeforeUs = Math.min(positionUs, parameters.toleranceBeforeUs);
        // Tolerance after the target is limited to the distance to endUs: with startUs 1_000_000,
        // endUs 10_000_000 and positionUs 8_000_000, the child target is 9_000_000, so the
        // tolerance is at most 1_000_000.
        long clampedToleranceAfterUs =
                endUs == TIME_END_OF_SOURCE
                        ? parameters.toleranceAfterUs
                        : Math.min(endUs - (positionUs + startUs), parameters.toleranceAfterUs);
        // The caller's instance is returned when neither tolerance had to shrink.
        if (clampedToleranceBeforeUs == parameters.toleranceBeforeUs && clampedToleranceAfterUs == parameters.toleranceAfterUs) {
            return parameters;
        }
        return new SeekParameters(clampedToleranceBeforeUs, clampedToleranceAfterUs);
    }

    /**
     * Returns true only when startUs is non-zero and at least one non-null selection has a
     * non-audio sample MIME type; an audio-only selection or a zero start yields false.
     */
    private static boolean shouldKeepInitialDiscontinuity(
            long startUs, ExoTrackSelection[] selections) {
        // If the clipping start position is non-zero, the clipping sample streams will adjust
        // timestamps on the first buffer after a discontinuity to be before the discontinuity, so we
        // should keep the discontinuity.
        if (startUs != 0) {
            for (ExoTrackSelection trackSelection : selections) {
                if (trackSelection != null) {
                    Format selectedFormat = trackSelection.getSelectedFormat();
                    if (!MimeTypes.isAudio(selectedFormat.sampleMimeType)) {
                        // This may be a sparse track. Keep the discontinuity so the renderer doesn't adjust
                        // first buffer timestamps to be before the discontinuity being removed.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final class ClippedSampleStream implements SampleStream {

        public final SampleStream sampleStream;
        /**
         * Once set, each readData returns an end-of-stream buffer without reading the child, until
         * seekToUs calls clearSentEos.
         */
        public boolean sentEos;

        public ClippedSampleStream(SampleStream sampleStream) {
            this.sampleStream = sampleStream;
        }

        public void clearSentEos() {
            sentEos = false;
        }

        @Override
        public boolean isReady() {
            // Not ready while the period still holds a pending discontinuity, whatever the child
            // reports.
            return !hasPendingDiscontinuity() && sampleStream.isReady();
        }

        @Override
        public void maybeThrowError()
            throws IOException {
            sampleStream.maybeThrowError();
        }

        @Override
        public int readData(
                FormatHolder formatHolder, DecoderInputBuffer buffer,
                int readFlags) {
            if (hasPendingDiscontinuity()) {
                // Reads are held back until readDiscontinuity has consumed the pending
                // discontinuity.
                return RESULT_NOTHING_READ;
            }
            if (sentEos) {
                buffer.setFlags(BUFFER_FLAG_END_OF_STREAM);
                return RESULT_BUFFER_READ;
            }
            int result = sampleStream.readData(formatHolder, buffer, readFlags);
            if (result == RESULT_FORMAT_READ) {
                Format format = formatHolder.format;
                // Gapless playback isn't supported here: the start padding is dropped when clipped at the
                // start, and the end padding is dropped unless the period plays to the end of the source.
                if (format.encoderDelay != 0 || format.encoderPadding != 0) {
                    // Example: with startUs 0 and endUs at end of source, both paddings are kept;
                    // a non-zero startUs sets the delay to 0, and any end clip sets the padding to
                    // 0.
                    int startPadding = startUs != 0 ? 0 : format.encoderDelay;
                    int endPadding = endUs == TIME_END_OF_SOURCE ? format.encoderPadding : 0;
                    formatHolder.format = format.buildUpon().setEncoderDelay(startPadding).setEncoderPadding(endPadding).build();
                }
                return RESULT_FORMAT_READ;
            }
            if (endUs != TIME_END_OF_SOURCE) {
                // End of stream is forced when a buffer reaches endUs in child time, or when
                // nothing was read and the whole period is already buffered to its end.
                boolean shouldPropagateEos =
                        (result == RESULT_BUFFER_READ && buffer.timeUs >= endUs)
                                || (result == RESULT_NOTHING_READ && getBufferedPositionUs() == TIME_END_OF_SOURCE);
                if (shouldPropagateEos) {
                    // The sample data is cleared so that only the end-of-stream flag reaches the
                    // reader.
                    buffer.clear();
                    buffer.setFlags(BUFFER_FLAG_END_OF_STREAM);
                    sentEos = true;
                    return RESULT_BUFFER_READ;
                }
            }
            if (result == RESULT_BUFFER_READ) {
                // Example: a child sample at 7_500_000 with startUs 5_000_000 is delivered at
                // 2_500_000.
                buffer.timeUs -= startUs;
            }
            return result;
        }

        @Override
        public int skipData(long positionUs) {
            if (hasPendingDiscontinuity()) {
                // Skipping is held back for the same reason as reading.
                return RESULT_NOTHING_READ;
            }
            // The target position is raised by startUs into the child's timeline.
            return sampleStream.skipData(startUs + positionUs);
        }
    }
}
