/*
 * Implements ExoPlayer's MediaPeriod as a period with no tracks and no loading, which either fails
 * or finishes at once. With a non-null IOException, prepare never reports success and
 * maybeThrowPrepareError rethrows that exception to the player. With null, prepare reports success
 * immediately and the period offers nothing to play.
 */
package app.ads.stitch;

import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.io.IOException;

public class ErrorMediaPeriod implements MediaPeriod {
    public final IOException error;

    public ErrorMediaPeriod(IOException error) {
        this.error = error;
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        if (error != null) {
            throw error;
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        // Returns a new empty TrackGroupArray on each call, so track selection finds nothing to
        // select.
        return new TrackGroupArray();
    }

    @Override
    public long getNextLoadPositionUs() {
        return 0;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
    }

    @Override
    public void prepare(MediaPeriod.Callback callback, long positionUs) {
        // With an error, preparation never completes; the error surfaces through maybeThrowPrepareError() instead.
        if (error == null) {
            callback.onPrepared(this);
        }
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        // Leaves the streams array untouched and reports position 0, since no track group exists
        // that could yield a stream.
        return 0;
    }

    @Override
    public long seekToUs(long positionUs) {
        return positionUs;
    }

    @Override
    public long readDiscontinuity() {
        // C.TIME_UNSET signals that there is no discontinuity to report.
        return C.TIME_UNSET;
    }

    @Override
    public long getBufferedPositionUs() {
        // C.TIME_END_OF_SOURCE reports everything as already buffered, which matches
        // continueLoading and isLoading both returning false.
        return C.TIME_END_OF_SOURCE;
    }

    @Override
    public boolean continueLoading(long positionUs) {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
    }
}
