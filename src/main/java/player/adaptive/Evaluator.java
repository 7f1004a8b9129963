/*
 * Base for rules that each propose an index into the format array with a reason; unselectedIndex
 * -1 with defaultReason marks no proposal.
 */
package player.adaptive;

import android.util.Pair;

import com.google.android.exoplayer2.Format;

public abstract class Evaluator {
    public static int unselectedIndex = -1;
    public static String defaultReason = "NO_REASON";

    /**
     * Matches by reference and returns the first identical entry, or -1 when none matches.
     */
    public final int indexOf(Format[] formatArr, Format format) {
        int i = 0;
        while (i < formatArr.length) {
            if (formatArr[i] == format) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public abstract Pair<Integer, String> evaluate(PlaybackState2 playbackState2, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter);
}
