package app.ads.stitch;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import h.g.a.c.l0;
import player.adaptive.AdaptiveTrackSelection;

/**
 * Extends {@link DefaultTrackSelector} so that the selected index and formats of an
 * {@link AdaptiveTrackSelection} held in {@link #adTrackInfo} are carried over to the adaptive
 * selections made by the parent selector.
 */
public class AdTrackSelector extends DefaultTrackSelector {
    /**
     * Selections to take the index and formats from; ignored while null or empty.
     */
    public h.g.a.c.b1.l_2 adTrackInfo;

    /**
     * Constructor to create a new {@link AdTrackSelector}.
     *
     * @param trackSelectionFactory A factory for track selections.
     */
    public AdTrackSelector(h.g.a.c.b1.j_2.b trackSelectionFactory) {
        super(trackSelectionFactory);
    }

    @Override
    public final Pair<l0[], h.g.a.c.b1.j_2[]> a(h.g.a.c.b1.f.a mappedTrackInfo, int[][][] formatSupport,
                                               int[] adaptiveSupport) throws ExoPlaybackException {
        AdFormatOverride ourTrack = null;

        h.g.a.c.b1.l_2 trackInfo = adTrackInfo;
        // The field is read once into a local, so reassigning it during selection has no effect on
        // this call.
        if (trackInfo != null && trackInfo.a != 0) {
            for (h.g.a.c.b1.j_2 trackSelection : trackInfo.a()) {
                if (trackSelection instanceof AdaptiveTrackSelection) {
                    // Remember the index and formats of the first adaptive selection
                    AdaptiveTrackSelection selected = ((AdaptiveTrackSelection) trackSelection);
                    // Only the first adaptive selection is used. AdFormatOverride builds a new
                    // formats array, so later changes to the source array do not reach the
                    // override.
                    ourTrack = new AdFormatOverride(selected.b(), selected.d);
                    break;
                }
            }
        }

        Pair<l0[], h.g.a.c.b1.j_2[]> overrideTrackSelection = super.a(mappedTrackInfo,
                formatSupport, adaptiveSupport);
        // Apply the remembered index and formats to the new adaptive selections
        if (overrideTrackSelection.second instanceof h.g.a.c.b1.j_2[]) {
            h.g.a.c.b1.j_2[] trackSelections = (h.g.a.c.b1.j_2[]) overrideTrackSelection.second;
            for (h.g.a.c.b1.j_2 trackSelection : trackSelections) {
                // The same index and formats go to every adaptive selection in the result, not
                // only the first. With no remembered selection the parent's choices stand.
                if (ourTrack != null && trackSelection instanceof AdaptiveTrackSelection) {
                    AdaptiveTrackSelection adaptiveTrackSelection = (AdaptiveTrackSelection) trackSelection;
                    int maxAccessible = ourTrack.trackIndex;
                    Format[] freshenedFormatted = ourTrack.formats;

                    // An index of -1, or null or empty formats, leaves the selection as the parent
                    // made it.
                    if (maxAccessible != -1 && freshenedFormatted != null && freshenedFormatted.length > 0) {
                        adaptiveTrackSelection.currentIndex = maxAccessible;
                        adaptiveTrackSelection.currentFormats = freshenedFormatted;
                    }
                }
            }
        }

        return overrideTrackSelection;
    }

    public class AdFormatOverride {

        public int trackIndex = -1;
        public Format[] formats;

        /**
         * formats must be non-null. Each element is stored as the result of g called with its own
         * r.
         */
        public AdFormatOverride(int trackIndexWithinTrackGroup, Format[] formats) {

            this.trackIndex = trackIndexWithinTrackGroup;
            this.formats = new Format[formats.length];
            for (int i = 0 ; i < formats.length ; i++) {
                this.formats[i] = formats[i].g(formats[i].r);
            }
        }
    }
}
