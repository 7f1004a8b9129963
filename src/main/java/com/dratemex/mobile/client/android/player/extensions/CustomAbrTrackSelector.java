/*
 * Carries the last chosen ABR state across track selections. Whenever the track selector builds
 * new selections through SelectionFactory, the index and formats of the first SwitchManager entry
 * in the array given to setSelectionArray are copied and handed to every SwitchManager among the
 * new selections. Nothing is carried over until setSelectionArray has been called with a non-empty
 * array. The factory and the selector refer to each other, so the private constructor links them
 * once super has returned.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.dratemex.android.exoplayer2.abr.SwitchManager;

public class CustomAbrTrackSelector extends DefaultTrackSelector {

    /**
     * Supplied from outside and only read, never written, by this class; null or empty means no
     * state is carried into the next selections.
     */
    private TrackSelectionArray selectionArray;

    public CustomAbrTrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
        this(new SelectionFactory(trackSelectionFactory));
    }

    private CustomAbrTrackSelector(SelectionFactory selectionFactory) {
        super(Parameters.DEFAULT_WITHOUT_CONTEXT, selectionFactory);
        // createTrackSelections dereferences this back reference, so no selections may be created
        // before this assignment runs.
        selectionFactory.selector = this;
    }

    public void setSelectionArray(TrackSelectionArray selectionArray) {
        this.selectionArray = selectionArray;
    }

    /**
     * DefaultTrackSelector.selectTracks is final in ExoPlayer 2.19, so the selections are caught
     * where the factory creates them.
     */
    static final class SelectionFactory implements ExoTrackSelection.Factory {
        private final ExoTrackSelection.Factory factory;
        /**
         * Not final because the selector can only exist after the factory has been passed to its
         * super constructor.
         */
        private CustomAbrTrackSelector selector;

        SelectionFactory(ExoTrackSelection.Factory factory) {
            this.factory = factory;
        }

        @Override
        public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter,
                                                         MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            // The holder is read before the new selections are made so it captures the selection
            // that was active before this new selection replaces it.
            SelectedFormatInfoHolder holder = selector.getSelectedFormatInfo();
            // The wrapped factory does the real work; this class only observes and adjusts its
            // output.
            ExoTrackSelection[] result = factory.createTrackSelections(definitions, bandwidthMeter, mediaPeriodId, timeline);
            selector.updateSwitchManagerWithCurrentSelection(result, holder);
            return result;
        }
    }

    /*
     * This method fetches information of current SelectedIndex and Selected Formats from ABR track
     * selection. This information gets populated to ABR track selection for next source.
     */
    private SelectedFormatInfoHolder getSelectedFormatInfo() {
        // Stays null when there is no array, it is empty, or none of its entries is a
        // SwitchManager; null entries fail instanceof and are skipped.
        SelectedFormatInfoHolder holder = null;
        if (selectionArray != null && selectionArray != null && selectionArray.length != 0) {
            TrackSelection[] allSelection = selectionArray.getAll();
            for (TrackSelection selection : allSelection) {
                if (selection instanceof SwitchManager) {
                    int currentSelectedIndex = ((SwitchManager) selection).getSelectedIndex();
                    Format[] selectedFormats = ((SwitchManager) selection).getFormats();
                    holder = new SelectedFormatInfoHolder(currentSelectedIndex, selectedFormats);
                    // Only the first SwitchManager found is used, even if the array holds several.
                    break;
                }
            }
        }
        return holder;
    }

    /**
     * Holds its own copies of the formats, each rebuilt through buildUpon().build(), so later
     * changes to the source array do not reach them. selectedFormats and each of its entries must
     * be non-null, or the constructor throws NullPointerException.
     */
    class SelectedFormatInfoHolder {
        private int selectedIndex = -1;
        private Format[] selectedFormats;

        public SelectedFormatInfoHolder(int selectedIndex, Format[] selectedFormats) {
            this.selectedIndex = selectedIndex;

            this.selectedFormats = new Format[selectedFormats.length];

            for (int i = 0; i < selectedFormats.length; i++) {
                this.selectedFormats[i] = selectedFormats[i].buildUpon().build();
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
    private void updateSwitchManagerWithCurrentSelection(ExoTrackSelection[] result, SelectedFormatInfoHolder holder) {
        // A null result or a null holder leaves every new selection with its own initial state.
        if( result != null ) {
            TrackSelection[] selections = result;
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
