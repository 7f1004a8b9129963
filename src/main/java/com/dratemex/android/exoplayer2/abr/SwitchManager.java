package com.dratemex.android.exoplayer2.abr;

import android.os.Handler;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.Timeline;
import java.util.List;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The switchmanager acts as a specialized track selection
 * which can override the logic for user input track selection
 * with the capability for showing player driven info while making selection
 * debugging friendly with the track selections reason.
 * This makes sense to have a separate track selection to enable analytics and
 * debugger friendly track selections.
 * It also holds the implemented ABR rules that can take notice of player state + buffered state
 * for making ABR decisions.
 *
 */
public class SwitchManager extends BaseTrackSelection
{

    private static final String TAG = "SwitchManager";
    private final YSwitchManagerListener eventListener;
    private final Handler eventHandler;

    private final long minDurationForQualityIncreaseUs;
    private final long minDurationForQualityIncreaseAfterRebufferUs;
    private final long maxDurationForQualityDecreaseUs;
    private final long minDurationToRetainAfterDiscardUs;
    @Retention(RetentionPolicy.SOURCE)

    public @interface AbrAnalyticsMode {
        int DISABLE_ALL = 0;
        int ENABLE_ALL = 1;
        int ENABLE_ONLY_ON_SWITCH = 2;
    }

    private final BandwidthMeter bandwidthMeter;
    private final int abrAnalyticsMode;
    private final LoadControl loadControl;
    private String direction;
    private AbrController abrController;
    private AbrAnalytics abrAnalytics;
    private int selectedIndex;
    private int reason;

    private boolean selectionInitialized;
    //has the last known index based on the track-selection
    //updated from the player-selection
    private int currentSelectionIndexFromPlayer = -1;
    private Format[] currentFormatsFromPlayer = new Format[0];
    // BaseTrackSelection keeps its formats private in ExoPlayer 2.19; same order as getFormat(i).
    private final Format[] formats;

    public SwitchManager(final Handler eventHandler, final YSwitchManagerListener eventListener,
                         TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter,
                         long minDurationForQualityIncreaseMs,
                         long minDurationForQualityIncreaseAfterRebufferMs,
                         long maxDurationForQualityDecreaseMs,
                         long minDurationToRetainAfterDiscardMs,
                         LoadControl loadControl,
                         int abrAnalyticsMode) {

        super(group, tracks);
        this.formats = new Format[length];
        for (int i = 0; i < length; i++) {
            this.formats[i] = getFormat(i);
        }
        this.eventListener = eventListener;
        this.eventHandler = eventHandler;
        this.loadControl = loadControl;
        this.bandwidthMeter = bandwidthMeter;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000L;
        this.minDurationForQualityIncreaseAfterRebufferUs =
                minDurationForQualityIncreaseAfterRebufferMs * 1000L;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000L;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardMs * 1000L;
        this.reason = C.SELECTION_REASON_INITIAL;
        this.abrAnalyticsMode = abrAnalyticsMode;
    }

    /**
     * The API is used to update the local state of the player
     * selection to understand where it stands. This helps to make
     * rules aware of the last or existing player state and respond accordingly.
     *
     * @param selectedIndex     : the selected track index
     * @param selectedFormats   : formats of the current selected track
     */
    public void setCurrentSelectionFromPlayer(int selectedIndex, final Format[] selectedFormats) {
        if (selectedIndex == C.INDEX_UNSET || selectedFormats == null
                || selectedFormats.length <= 0) {
            return;
        }
        this.currentSelectionIndexFromPlayer = selectedIndex;
        this.currentFormatsFromPlayer = selectedFormats;
    }

    /**
     * Returns the first own format whose bitrate is not above the player's current format bitrate,
     * the last index if every format is higher, or NO_ESTIMATE when the player selection is not
     * valid.
     */
    private int getNearestSelectedIndex()
    {
        int selectedIndex = AbrRule.NO_ESTIMATE;
        if(isValidSelectionFromPlayer()) {
            int currentBitrateIndex = 0;
            int bitrateFactorToAdjust =
                    currentFormatsFromPlayer[currentSelectionIndexFromPlayer].bitrate;
            for (Format format : this.formats) {
                //first format not above the player's bitrate, or the last one
                if(format.bitrate <= bitrateFactorToAdjust
                        || currentBitrateIndex == this.formats.length - 1) {
                    selectedIndex = currentBitrateIndex;
                    break;
                }
                ++currentBitrateIndex;
            }
        }
        return selectedIndex;
    }

    private boolean isValidSelectionFromPlayer()
    {
        return currentSelectionIndexFromPlayer >= 0 && currentFormatsFromPlayer.length > 0 &&
                currentSelectionIndexFromPlayer < currentFormatsFromPlayer.length;
    }

    /**
     * Uses the player's last selection when available; otherwise a BandwidthRule runs once on an
     * input that starts from the last format.
     */
    private int getInitialSelectionIndex(long bufferedDurationUs)
    {
        int nearestSelectedIndex = getNearestSelectedIndex();
        if(nearestSelectedIndex == AbrRule.NO_ESTIMATE) { //this is first time setup
            AbrInput firstInput = new AbrInput(this.formats, this.formats.length - 1,
                    bufferedDurationUs, 0, 0, 0, 0, 0,
                    minDurationForQualityIncreaseUs,
                    minDurationForQualityIncreaseAfterRebufferUs,
                    maxDurationForQualityDecreaseUs,
                    minDurationToRetainAfterDiscardUs);
            //start with some minimal bandwidthrule to decide the bitrate from
            // the given bitrates
            AbrRule bandwidthRule = new BandwidthRule();
            Pair<Integer, String> bandwidthRuleClient
                    = bandwidthRule.getNextStreamIndex(firstInput, bandwidthMeter);
            nearestSelectedIndex = bandwidthRuleClient.first;
        }
        return nearestSelectedIndex;
    }

    //updateSelectedTrack call is invoked frequently during continuous chunk load
    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
                                    long availableDurationUs, List<? extends MediaChunk> queue,
                                    MediaChunkIterator[] mediaChunkIterators) {

        // Initialisation runs only once and is skipped while there are no formats, though later
        // lines still index formats with selectedIndex.
        if(!selectionInitialized && !(formats.length==0)) {
            this.selectedIndex = getInitialSelectionIndex(bufferedDurationUs);
            selectionInitialized = true;
        }

        AbrInput abrInput = new AbrInput(formats, selectedIndex, bufferedDurationUs, 0, 0,
                0, 0, 0,
                minDurationForQualityIncreaseUs,
                minDurationForQualityIncreaseAfterRebufferUs,
                maxDurationForQualityDecreaseUs,
                minDurationToRetainAfterDiscardUs);
        int prevIndex = selectedIndex;
        boolean enableAnalytics = false;
        //client mode || client enable switch complete and on new index trigger event
        if(abrAnalyticsMode == AbrAnalyticsMode.ENABLE_ALL ||
                abrAnalyticsMode == AbrAnalyticsMode.ENABLE_ONLY_ON_SWITCH) {
            enableAnalytics = true;
        }

        if(enableAnalytics) {
            // A new AbrAnalytics is made on every call, so getSelectionData returns only the
            // latest decision; with analytics disabled the previous object, possibly null, is
            // handed to the controller.
            abrAnalytics = new AbrAnalytics(abrInput);
            abrAnalytics.setCurrentBandwidth(bandwidthMeter.getBitrateEstimate());
            abrAnalytics.setCurrentInstBandwidth((bandwidthMeter instanceof BandwidthEstimator ? ((BandwidthEstimator) bandwidthMeter).getInstantaneousBandwidth() : bandwidthMeter.getBitrateEstimate()));
            abrAnalytics.setPreviousIndex(selectedIndex);
            abrAnalytics.setPreviousBitrate(formats[selectedIndex].bitrate);
        }
        // A new controller is built on each update, so it holds no state between calls.
        abrController = new AbrController(abrAnalytics);
        int selectedYSwitchIndex = abrController.getNextStreamIndex(abrInput, bandwidthMeter);
        if (selectedYSwitchIndex != AbrController.NO_IDEAL_SELECTED_INDEX) {
            selectedIndex = selectedYSwitchIndex;
        } else {
        //no pick from the controller, keep the previous index
            selectedIndex = prevIndex;
        }
        if(enableAnalytics) {
            abrAnalytics.setCurrentIndex(selectedIndex);
            abrAnalytics.setCurrentBitrate(formats[selectedIndex].bitrate);
        }
        //notify Y selected data to client app if abr analytics enabled
        switch (abrAnalyticsMode) {
            case AbrAnalyticsMode.ENABLE_ALL :
                notifySelectionData(abrAnalytics);
                break;
            case AbrAnalyticsMode.ENABLE_ONLY_ON_SWITCH:
                //notify only when the index changed
                if(selectedIndex != prevIndex) {
                    notifySelectionData(abrAnalytics);
                }
            default:
        }

        // Pushes the chosen bitrate to a BufferMonitor load control so its start threshold
        // follows the selection.
        if (loadControl instanceof BufferMonitor) {
            ((BufferMonitor) loadControl).setSelectedTrackBitRate(formats[selectedIndex].bitrate);
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public Object getSelectionData() {
        return abrAnalytics;
    }

    /**
     * Helper for API user to give them the track info for
     * reporting or filtering for error notification for tracks
     * that fail to meet their CDN/delivery health checkpoints
     * @param abrAnalytics  : AbrAnalytics of the selected track data
     */
    private void notifySelectionData(final AbrAnalytics abrAnalytics) {
        if (eventHandler != null && eventListener != null) {
            // The listener is called on the handler's thread, not the caller's; nothing is sent
            // unless both handler and listener are set.
            eventHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    eventListener.onSelectedTrackUpdated(abrAnalytics);
                  }
                }
            );
        }
    }

    public Format[] getFormats()
    {
        return this.formats;
    }

    /**
     * Factory to use while building the {@link ExoPlayer} from v2library
     * This will ensure the required player hooks required for determining and passing the
     * configured {@link YSwitchManagerListener} into the {@link SwitchManager}
     */
    public static final class Factory implements ExoTrackSelection.Factory {

        private final Handler eventHandler;
        private final BandwidthMeter bandwidthMeter;
        private final int minDurationForQualityIncreaseMs;
        private final int minDurationForQualityIncreaseAfterRebufferMs;
        private final int maxDurationForQualityDecreaseMs;
        private final int minDurationToRetainAfterDiscardMs;
        private final int abrAnalyticsMode;
        private final LoadControl loadControl;
        private YSwitchManagerListener eventListener;
        private SwitchManager currentTrackSelection;

        /**
         * bufferForPlaybackMs is accepted but not stored. Throws when loadControl or
         * bandwidthMeter is null.
         */
        public Factory(final Handler eventHandler,
                       final YSwitchManagerListener eventListener,
                       BandwidthMeter bandwidthMeter,
                       int bufferForPlaybackMs,
                       int minDurationForQualityIncreaseMs,
                       int minDurationForQualityIncreaseAfterRebufferMs,
                       int maxDurationForQualityDecreaseMs,
                       int minDurationToRetainAfterDiscardMs,
                       LoadControl loadControl,
                       int abrAnalyticsMode) throws IllegalArgumentException {
            if(loadControl == null || bandwidthMeter == null) {
                throw new IllegalArgumentException("required parameters, loadControl or bandwidthMeter is null");
            }
            this.eventListener = eventListener;
            this.eventHandler = eventHandler;
            this.loadControl = loadControl;
            this.bandwidthMeter = bandwidthMeter;
            this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
            this.minDurationForQualityIncreaseAfterRebufferMs =
                    minDurationForQualityIncreaseAfterRebufferMs;
            this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
            this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
            this.abrAnalyticsMode = abrAnalyticsMode;
        }

        @Override
        public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter,
                                                         MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions,
                    definition -> createTrackSelection(definition.group, bandwidthMeter, definition.tracks));
        }

        public final SwitchManager createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks) {
            // The meter given at construction is used, not the one passed to this method; the last
            // selection made is kept in currentTrackSelection.
            currentTrackSelection = new SwitchManager(eventHandler, eventListener, group, tracks,
                    this.bandwidthMeter, minDurationForQualityIncreaseMs,
                    minDurationForQualityIncreaseAfterRebufferMs,
                    maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs,
                    loadControl, abrAnalyticsMode);
            return currentTrackSelection;
        }
    }

}
