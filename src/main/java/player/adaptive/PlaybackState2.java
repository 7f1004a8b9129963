/*
 * Holds the snapshot the evaluators read: the format array, the current index, the buffered
 * duration and three thresholds. The four int arguments, the float and minDurationToRetainUs are
 * accepted but not stored.
 */
package player.adaptive;

import com.google.android.exoplayer2.Format;

public class PlaybackState2 {
    public final Format[] formats;
    public final long minBufferAfterRebufferUs;
    public final int currentIndex;
    public final long bufferDurationUs;
    public final long minBufferUs;
    public final long maxBufferUs;

    public PlaybackState2(Format[] formats, int currentIndex, long bufferDurationUs, int reserved1, int reserved2, int reserved3, int reserved4, float reservedFactor, long minBufferUs, long minBufferAfterRebufferUs, long maxBufferUs, long minDurationToRetainUs) {
        this.formats = formats;
        this.currentIndex = currentIndex;
        this.bufferDurationUs = bufferDurationUs;
        this.minBufferUs = minBufferUs;
        this.minBufferAfterRebufferUs = minBufferAfterRebufferUs;
        this.maxBufferUs = maxBufferUs;
    }
}
