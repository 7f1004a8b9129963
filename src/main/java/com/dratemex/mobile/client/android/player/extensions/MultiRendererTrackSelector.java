/*
 * Extends the default track selector so that several video renderers can each get a selection.
 * After the normal pass, any video renderer left without a definition is run through the default
 * selector again. That second run uses a one-entry support table taken from the track group whose
 * index equals the renderer's position among the video renderers.
 */
package com.dratemex.mobile.client.android.player.extensions;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

public class MultiRendererTrackSelector extends DefaultTrackSelector {

    private static final int VIDEO_RENDERER_TYPE = C.TRACK_TYPE_VIDEO;

    public MultiRendererTrackSelector(ExoTrackSelection.Factory adaptiveTrackSelectionFactory) {
        super(Parameters.DEFAULT_WITHOUT_CONTEXT, adaptiveTrackSelectionFactory);
    }

    @Override
    public ExoTrackSelection.Definition[] selectAllTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
                                                          int[][][] rendererFormatSupports,
                                                          int[] mixedMimeTypeAdaptationSupport,
                                                          Parameters params) throws ExoPlaybackException {
        ExoTrackSelection.Definition[] definitions = super.selectAllTracks(mappedTrackInfo, rendererFormatSupports,
                mixedMimeTypeAdaptationSupport, params);

        // Counts the video renderers seen so far. The Nth video renderer is paired with track
        // group N, so the first video renderer maps to group 0 and the second to group 1.
        int specialRendererIndex = 0;
        for(int rendererIndex = 0 ; rendererIndex < definitions.length; rendererIndex++) {
            if (VIDEO_RENDERER_TYPE == mappedTrackInfo.getRendererType(rendererIndex)) {
                int[][] formatSupport = rendererFormatSupports[rendererIndex];
                // Only fills gaps. A renderer that the first pass already selected for keeps its
                // definition, and when a renderer has fewer groups than the counter, it stays
                // null.
                if (specialRendererIndex < mappedTrackInfo.getTrackGroups(rendererIndex).length && definitions[rendererIndex] == null) {
                    ExoTrackSelection.Definition[] def = super.selectAllTracks(mappedTrackInfo,
                            new int[][][] {{formatSupport[specialRendererIndex]}},
                            new int[] {mixedMimeTypeAdaptationSupport[specialRendererIndex]}, params);

                    if (def != null) {
                        definitions[rendererIndex] = def[0];
                    }
                }
                // Advances for every video renderer, whether or not it was filled, so the pairing
                // with group indices stays by position.
                specialRendererIndex++;
            }
        }

        return definitions;
    }
}
