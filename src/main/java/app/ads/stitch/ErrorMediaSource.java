/*
 * Implements ExoPlayer's BaseMediaSource backed by a single ErrorMediaPeriod that carries either a
 * given IOException or null. Preparing the source publishes a fixed single-period timeline. Every
 * createPeriod call hands back that same period object, and releasePeriod leaves it untouched.
 */
package app.ads.stitch;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ErrorMediaSource extends BaseMediaSource {
    public final MediaPeriod errorPeriod;

    /**
     * With no error, the period prepares at once with no tracks.
     */
    public ErrorMediaSource() {
        this.errorPeriod = new ErrorMediaPeriod(null);
    }

    public ErrorMediaSource(IOException error) {
        this.errorPeriod = new ErrorMediaPeriod(error);
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        // TimeUnit converts 5 seconds into 5,000,000 µs for the timeline's duration. The three
        // boolean flags are all false, and the media item is the MediaItem.EMPTY returned by
        // getMediaItem.
        refreshSourceInfo(new SinglePeriodTimeline(TimeUnit.SECONDS.toMicros(5L), false, false, false, null, getMediaItem()));
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return errorPeriod;
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }

    @Override
    protected void releaseSourceInternal() {
    }

    @Override
    public MediaItem getMediaItem() {
        return MediaItem.EMPTY;
    }

}
