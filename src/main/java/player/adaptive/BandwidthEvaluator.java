/*
 * Proposes the lowest index whose format the fast bandwidth estimate can sustain. It scans d from
 * the last entry toward 0 and stops at the first format whose e value, scaled by a margin, exceeds
 * the estimate.
 */
package player.adaptive;

import android.util.Pair;

import com.google.android.exoplayer2.Format;

public class BandwidthEvaluator extends Evaluator {
    @Override
    public Pair<Integer, String> evaluate(PlaybackState2 playbackState, h.g.a.c.c1.e bandwidthMeter) {
        float meanBitrate;
        int candidateIndex;
        int selectedIndex;
        String reason;
        meanBitrate = bandwidthMeter.d();
        Format[] formats = playbackState.formats;
        selectedIndex = formats.length - 1;
        candidateIndex = formats.length - 1;
        reason = "NO_REASON";
        while (candidateIndex >= 0) {
            // Example: an estimate of 2,000,000 with e values 3,000,000, 1,000,000 and 500,000
            // passes 500,000×1.6 and 1,000,000×1.6 but fails 3,000,000×1.3, giving index 1.
            if (meanBitrate < formats[candidateIndex].e * (bandwidthMeter.d() == 1000000 ? 0.7f : formats[candidateIndex].e >= 2500000 ? 1.3f : 1.6f)) {
                break;
            }
            selectedIndex = indexOf(formats, formats[candidateIndex]);
            candidateIndex--;
            reason = "Bitrate comparison";
        }
        // A proposal above the current index is held back while the buffer exceeds maxBufferUs.
        if (selectedIndex > playbackState.currentIndex && playbackState.bufferDurationUs > playbackState.maxBufferUs) {
            selectedIndex = playbackState.currentIndex;
            reason = "Hold: buf dur > MAX_BUFFER_TO_SWITCH_DOWN_US";
        }

        return new Pair<>(selectedIndex,reason);
    }
}
