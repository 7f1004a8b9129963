package com.dratemex.mobile.client.android.player.extensions;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.dratemex.android.exoplayer2.abr.SwitchManager;

public class CustomAbrTrackSelector extends DefaultTrackSelector {

    private TrackSelectionArray selectionArray;

    public CustomAbrTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
    }

    public void setSelectionArray(TrackSelectionArray selectionArray) {
        this.selectionArray = selectionArray;
    }

    @Override
    public final Pair<RendererConfiguration[], TrackSelection[]> selectTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
                                                                              int[][][] rendererFormatSupports,
                                                                              int[] rendererMixedMimeTypeAdaptationSupport) throws ExoPlaybackException {
        // The holder is read before the superclass call so it captures the selection that was
        // active before this new selection replaces it.
        SelectedFormatInfoHolder holder = getSelectedFormatInfo();
        Pair<RendererConfiguration[], TrackSelection[]> result = super.selectTracks(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupport);
        // Passes the previous index and formats to every SwitchManager in the new result; when no
        // earlier selection held one, the holder is null and nothing is passed.
        updateSwitchManagerWithCurrentSelection(result, holder);
        return result;
    }

    /*
     * This method fetches information of current SelectedIndex and Selected Formats from ABR track
     * selection. This information gets populated to ABR track selection for next source.
     */
    private SelectedFormatInfoHolder getSelectedFormatInfo() {
        SelectedFormatInfoHolder holder = null;
        // Returns null when no selection array was set or it is empty.
        if (selectionArray != null && selectionArray != null && selectionArray.length != 0) {
            TrackSelection[] allSelection = selectionArray.getAll();
            // Only the first SwitchManager found is captured; later ones are ignored.
            for (TrackSelection selection : allSelection) {
                if (selection instanceof SwitchManager) {
                    int currentSelectedIndex = selection.getSelectedIndex();
                    Format[] selectedFormats = ((SwitchManager) selection).getFormats();
                    holder = new SelectedFormatInfoHolder(currentSelectedIndex, selectedFormats);
                    break;
                }
            }
        }
        return holder;
    }

    /**
     * Keeps a selected index and its own array of format copies, so the values do not follow later
     * changes to the source array.
     */
    class SelectedFormatInfoHolder {
        private int selectedIndex = -1;
        private Format[] selectedFormats;

        public SelectedFormatInfoHolder(int selectedIndex, Format[] selectedFormats) {
            this.selectedIndex = selectedIndex;

            // A null formats array throws here, since its length is read.
            this.selectedFormats = new Format[selectedFormats.length];

            for (int i = 0; i < selectedFormats.length; i++) {
                // Copying with the same subsample offset yields an equal Format held in a new
                // array slot.
                this.selectedFormats[i] = selectedFormats[i].copyWithSubsampleOffsetUs(selectedFormats[i].subsampleOffsetUs);
            }

        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public Format[] getSelectedFormats() {
            return selectedFormats;
        }
    }

    /**
     * The selected format info is populated in ABR track selection so that the info is
     * maintained for next source.
     */
    private void updateSwitchManagerWithCurrentSelection(Pair<RendererConfiguration[], TrackSelection[]> result, SelectedFormatInfoHolder holder) {
        // Only selections that implement SwitchManager receive the earlier index and formats.
        if( result.second instanceof TrackSelection[] ) {
            TrackSelection[] selections = (TrackSelection[])result.second;
            for ( TrackSelection current : selections) {
                // Update the SelectedFormatHolderInfo to ABRTrackSelection
                if(holder != null && current instanceof SwitchManager){
                    ((SwitchManager) current)
                            .setCurrentSelectionFromPlayer(holder.getSelectedIndex(), holder.getSelectedFormats());
                }
            }
        }
    }

}
