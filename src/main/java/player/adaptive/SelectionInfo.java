/*
 * Records one selection pass for TrackSelectionListener: the snapshot, each format's bitrate
 * field, the meter's two estimates, the evaluators' choices and reasons, and the index and e value
 * before and after the pass. Values left at -1 or -99 mean the pass did not fill them.
 */
package player.adaptive;

import com.google.android.exoplayer2.Format;

public class SelectionInfo {

    public final PlaybackState2 playbackState;
    public final Format[] formats;
    public int[] formatBitrates;
    public float estimatedBandwidth = -1;
    public float averageBandwidth = -1;
    public int[] evaluatorChoices = {-99, -99, -99};
    public String[] reasons;
    public int initialIndex = -1;
    public int selectedIndex = -1;
    public long initialBitrate = -1;
    public long selectedBitrate = -1;
    public String reason;

    public SelectionInfo(PlaybackState2 playbackState) {
        this.playbackState = playbackState;
        this.formats = this.playbackState.formats;
        this.formatBitrates = new int[this.formats.length];
        for (int i = 0; i < this.formats.length; i++) {
            this.formatBitrates[i] = this.formats[i].bitrate;
        }
    }
}
