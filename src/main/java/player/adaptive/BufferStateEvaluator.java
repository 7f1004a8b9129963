/*
 * Proposes an index from buffer health. While there is buffer, it holds the current index below
 * the switch threshold, or below the stricter after-rebuffer threshold once a rebuffer was seen,
 * and otherwise proposes index 0. With an empty buffer after the first one, it proposes the lowest
 * index whose margin-scaled e value fits within a quarter of the smoothed estimate.
 */
package player.adaptive;

import android.util.Pair;

import com.google.android.exoplayer2.Format;

public class BufferStateEvaluator extends Evaluator {
    public boolean hasRebuffered;
    public boolean awaitingFirstBuffer = true;

    @Override
    public Pair<Integer, String> evaluate(PlaybackState2 playbackState, h.g.a.c.c1.e bandwidthMeter) {
        String reason;
        Format[] formats = playbackState.formats;
        int selectedIndex = formats.length - 1;
        if (this.awaitingFirstBuffer || playbackState.bufferDurationUs != 0) {
            if (this.hasRebuffered && playbackState.bufferDurationUs < playbackState.minBufferAfterRebufferUs) {
                selectedIndex = playbackState.currentIndex;
                reason = "Hold: dur < MIN_BUFFER_TO_SWITCH_UP_US_AFTER_REBUFF";
            } else if (playbackState.bufferDurationUs < playbackState.minBufferUs) {
                selectedIndex = playbackState.currentIndex;
                reason = "Hold: dur < MIN_BUFFER_TO_SWITCH_UP_US";
            } else {
                this.hasRebuffered = false;
                selectedIndex = indexOf(formats, formats[0]);
                reason = "Good buffer state - Go to max";
            }
        } else {
            this.hasRebuffered = true;
            int affordableIndex = selectedIndex;
            for (int candidateIndex = formats.length - 1; candidateIndex >= 0; candidateIndex--) {
                float factor = formats[candidateIndex].e >= 2500000 ? 1.3f : 1.6f;
                // Example: a smoothed estimate of 4,000,000 admits 500,000
                // (500,000×1.6×2/4,000,000 = 0.4) but stops at 1,000,000 (0.8); a zero estimate
                // divides to infinity and keeps the last index.
                if (((formats[candidateIndex].e * factor) * 2.0f) / ((float) bandwidthMeter.c()) > 0.5f) {
                    break;
                }
                affordableIndex = indexOf(formats, formats[candidateIndex]);
            }
            reason = "Hit buff dur 0";
            selectedIndex = affordableIndex;
        }
        // awaitingFirstBuffer clears at the first non-empty buffer, so any later zero buffer
        // counts as a rebuffer.
        if (playbackState.bufferDurationUs > 0) {
            this.awaitingFirstBuffer = false;
        }
        return new Pair<>(selectedIndex, reason);
    }
}
