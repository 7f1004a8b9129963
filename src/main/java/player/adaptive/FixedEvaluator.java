/*
 * Always returns the unselected index -1 with the default reason, so AdaptiveTrackSelection skips
 * it when combining choices.
 */
package player.adaptive;

import android.util.Pair;

public class FixedEvaluator extends Evaluator {
    @Override
    public Pair<Integer, String> evaluate(PlaybackState2 playbackState, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
        return new Pair<>(Evaluator.unselectedIndex, Evaluator.defaultReason);
    }
}
