/*
 * Chooses which format of a track group to load by combining proposals from several evaluators on
 * each call to o. That call snapshots the format array d, the selected index and the buffered
 * duration into a PlaybackState2. It runs a fresh EvaluatorSet over the snapshot, takes the
 * highest proposed index, and keeps the previous index when nothing is proposed. In modes 1 and 2
 * the pass is recorded in a SelectionInfo and posted to the listener through the event handler.
 * The chosen format's e value then goes to the load control's g, which BufferedLoadControl keeps
 * as lastChunkDurationUs.
 */
package player.adaptive;

import android.os.Handler;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

import h.g.a.c.a0;

public class AdaptiveTrackSelection extends h.g.a.c.b1.d {
    public final h.g.a.c.c1.e bandwidthMeter;
    public final long minDurationForIncreaseUs;
    public final long minDurationAfterRebufferUs;
    public final long maxDurationForDecreaseUs;
    public final long minDurationToRetainUs;
    public final int mode;
    public final a0 loadControl;
    public final TrackSelectionListener listener;
    public final Handler eventHandler;
    /**
     * Index into d of the chosen format, reported by b(); it stays at its default of 0 until the
     * first call to o with a non-empty d.
     */
    public int selectedIndex;
    /**
     * Set to 1 by the constructor and returned by m(); the String reason computed in o goes only
     * into SelectionInfo.
     */
    public int selectionReason;
    /**
     * Index into currentFormats used only for the initial pick; it is -1 here, so the
     * bitrate-matching path in o runs only if this field and currentFormats are assigned
     * elsewhere.
     */
    public int currentIndex;
    public Format[] currentFormats;
    public SelectionInfo selectionInfo;
    public EvaluatorSet evaluators;


    /**
     * Becomes true after the first call to o with a non-empty d, so the initial pick happens once.
     */
    public boolean hasInitialSelection;


    public AdaptiveTrackSelection(Handler handler, TrackSelectionListener listener2, final TrackGroup group, int[] tracks, h.g.a.c.c1.e bandwidthMeter2, long minDurationForIncreaseMs, long minDurationAfterRebufferMs, long maxDurationForDecreaseMs, long minDurationToRetainAfterDiscardMs, a0 loadControl2, int mode2) {
        super(group, tracks);
        this.currentIndex = -1;
        this.currentFormats = new Format[0];
        this.listener = listener2;
        this.eventHandler = handler;
        this.loadControl = loadControl2;
        this.bandwidthMeter = bandwidthMeter2;
        // Millisecond arguments become microseconds, so 10000 ms becomes 10,000,000 µs, the same
        // unit as bufferedDurationUs.
        this.minDurationForIncreaseUs = minDurationForIncreaseMs * 1000;
        this.minDurationAfterRebufferUs = minDurationAfterRebufferMs * 1000;
        this.maxDurationForDecreaseUs = maxDurationForDecreaseMs * 1000;
        this.minDurationToRetainUs = minDurationToRetainAfterDiscardMs * 1000;
        this.selectionReason = 1;
        this.mode = mode2;
    }

    @Override
    public Object p() {
        return this.selectionInfo;
    }

    @Override
    public int b() {
        return this.selectedIndex;
    }

    @Override
    public int m() {
        return this.selectionReason;
    }


    @Override
    public void o(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
        PlaybackState2 playbackState;
        // The first call picks a starting index before evaluating, so the evaluators have a
        // current index they can hold on to.
        if (!this.hasInitialSelection && this.d.length != 0) {
            int chosenIndex = -1;
            if (this.currentIndex >= 0 && this.currentFormats.length > 0 && this.currentIndex < this.currentFormats.length) {
                // Example: with a current e of 1,500,000 and e values in d of 3,000,000, 1,000,000
                // and 500,000, the loop picks index 1; when no entry is at or below the current
                // value, the last index is taken.
                int currentBitrate = this.currentFormats[this.currentIndex].e;
                // First format not above the current bitrate, or the last one
                for (int index = 0; index < this.d.length; index++) {
                    if (this.d[index].e <= currentBitrate || index == this.d.length - 1) {
                        chosenIndex = index;
                        break;
                    }
                }
            }

            if (chosenIndex == -1) {
                // Without a usable current format, BandwidthEvaluator runs as if on the last index
                // with the real buffer; an estimate below every format's threshold, such as the -1
                // SlidingBandwidthMeter starts with, leaves the last index.
                PlaybackState2 initialState = new PlaybackState2(this.d, this.d.length - 1, bufferedDurationUs, 0, 0, 0, 0, 0.0F, minDurationForIncreaseUs, minDurationAfterRebufferUs, maxDurationForDecreaseUs, minDurationToRetainUs);
                chosenIndex = new BandwidthEvaluator().evaluate(initialState, this.bandwidthMeter).first;
            }

            this.selectedIndex = chosenIndex;
            this.hasInitialSelection = true;
        }

        // The duration arguments land in PlaybackState2 as minBufferUs, minBufferAfterRebufferUs
        // and maxBufferUs in that order; minDurationToRetainUs is passed but not stored.
        playbackState = new PlaybackState2(this.d, this.selectedIndex, bufferedDurationUs, 0, 0, 0, 0, 0.0F, minDurationForIncreaseUs, minDurationAfterRebufferUs, maxDurationForDecreaseUs, minDurationToRetainUs);
        // Kept so the result can fall back to it and so mode 2 can tell whether the selection
        // changed.
        int previousSelectedIndex = this.selectedIndex;

        // Selection info is only collected in modes 1 and 2.
        boolean retainSelectionInfo =
                (mode == 1 || mode == 2);

        if (retainSelectionInfo) {
            // In other modes this field keeps whatever it held before, null at first, and
            // EvaluatorSet receives that.
            selectionInfo = new SelectionInfo((playbackState));
            selectionInfo.estimatedBandwidth = this.bandwidthMeter.d();
            selectionInfo.averageBandwidth = this.bandwidthMeter.c();
            selectionInfo.initialIndex = this.selectedIndex;
            selectionInfo.initialBitrate = this.d[selectionInfo.initialIndex].e;

        }

        // Start adaptation
        evaluators = new EvaluatorSet(selectionInfo);


        // Because the EvaluatorSet is rebuilt on every call, BufferStateEvaluator starts each pass
        // with awaitingFirstBuffer true and hasRebuffered false.
        h.g.a.c.c1.e meter = this.bandwidthMeter;
        // Select greedily from the evaluators' choices, or retain
        // the previous selection if there are no available choices
        int bestChoice = Evaluator.unselectedIndex;
        // This local String shadows the int field selectionReason.
        String selectionReason = Evaluator.defaultReason;
        // Evaluate only if there is a current selection and at least two formats
        // to choose from.
        if (playbackState.currentIndex != -1 && playbackState.formats != null && playbackState.formats.length > 1) {


            // Calculate all available choices
            for (int i = 0; i < evaluators.evaluators.length; i++) {

                Evaluator evaluator = evaluators.evaluators[i];
                Pair<Integer, String> choiceReason;

                // Each evaluator returns an index into d, or -1 for no proposal, together with a
                // reason string.
                choiceReason = evaluator.evaluate(playbackState, meter);

                evaluators.choices[i] = (Integer)choiceReason.first;
                evaluators.reasons[i] = (String)choiceReason.second;
            }

            // The reason comes from the first evaluator that proposes something, but the index is
            // the maximum of all proposals. Example: FixedEvaluator gives -1 and is skipped,
            // BufferStateEvaluator gives 0 and BandwidthEvaluator gives 2, so the result is 2 with
            // BufferStateEvaluator's reason.
            boolean bestFound = false;
            for (int j = 0; j < evaluators.choices.length; j++) {
                if (evaluators.choices[j] != Evaluator.unselectedIndex) {
                    if (!bestFound) {
                        bestChoice = evaluators.choices[j];
                        selectionReason = evaluators.reasons[j];
                        bestFound = true;
                    } else {
                        bestChoice = bestChoice > evaluators.choices[j] ? bestChoice : evaluators.choices[j];
                    }
                }
            }
        }

        // Update the selection info with results of evaluation.
        if (evaluators.selectionInfo != null) {
            // These assign references to the set's arrays, so SelectionInfo shares them with the
            // set.
            evaluators.selectionInfo.evaluatorChoices = evaluators.choices;
            evaluators.selectionInfo.reasons = evaluators.reasons;
            evaluators.selectionInfo.reason = selectionReason;
        }


        // With no proposal, which includes the case of fewer than two formats, the previous index
        // stays.
        int newIndex = bestChoice == Evaluator.unselectedIndex ? previousSelectedIndex : bestChoice;

        this.selectedIndex = newIndex;

        if (retainSelectionInfo) {
            selectionInfo.selectedIndex = newIndex;
            selectionInfo.selectedBitrate = d[newIndex].e;
        }

        // Mode 2 notifies only when the index changed, mode 1 on every call, and any other mode
        // never.
        switch (mode) {
            case 2: {
                if (selectedIndex != previousSelectedIndex) {
                    if (eventHandler != null && listener != null) {
                        eventHandler.post(
                                new TrackUpdateRunnable(AdaptiveTrackSelection.this, selectionInfo));
                    }
                }
                break;
            }
            case 1: {
                if (eventHandler != null && listener != null) {
                    eventHandler.post(
                            new TrackUpdateRunnable(AdaptiveTrackSelection.this, selectionInfo));
                }
                break;
            }
        }
        // Runs in every mode; BufferedLoadControl stores this value as lastChunkDurationUs and
        // uses it for its playback-start threshold.
        loadControl.g(this.d[this.selectedIndex].e);
    }


    /**
     * Holds the settings shared by every selection it creates and remembers the newest instance in
     * lastCreated.
     */
    public static final class Factory implements h.g.a.c.b1.j_2.b {


        public final h.g.a.c.c1.e bandwidthMeter;
        public final int minDurationForIncreaseMs;
        public final int minDurationAfterRebufferMs;
        public final int maxDurationForDecreaseMs;
        public final int minDurationToRetainMs;
        public final a0 loadControl;
        public final int mode;

        public AdaptiveTrackSelection lastCreated;
        public TrackSelectionListener listener;
        public Handler handler;


        public Factory(Handler handler, TrackSelectionListener listener, h.g.a.c.c1.e bandwidthMeter, int minDurationForIncreaseMs, int minDurationAfterRebufferMs, int maxDurationForDecreaseMs, int minDurationToRetainMs, a0 loadControl, int mode)
                throws IllegalArgumentException {
            // Both are required because every selection built here dereferences the load control
            // and the meter.
            if (loadControl == null ||
                    bandwidthMeter == null) {
                throw new IllegalArgumentException("required parameters, loadControl or bandwidthMeter is null");
            }
            this.listener = listener;
            this.handler = handler;

            this.loadControl = loadControl;
            this.bandwidthMeter = bandwidthMeter;
            this.minDurationForIncreaseMs = minDurationForIncreaseMs;
            this.minDurationAfterRebufferMs = minDurationAfterRebufferMs;
            this.maxDurationForDecreaseMs = maxDurationForDecreaseMs;
            this.minDurationToRetainMs = minDurationToRetainMs;

            this.mode = mode;

        }

        @Override
        public h.g.a.c.b1.j_2[] b(h.g.a.c.b1.j_2.a[] definitions, h.g.a.c.c1.e meter) {
            return h.g.a.c.b1.k_2.b(this, definitions, meter);
        }


        @Override
        public h.g.a.c.b1.j_2 a(TrackGroup group, h.g.a.c.c1.e bandwidthMeter, int[] tracks) {

            // The bandwidthMeter argument is ignored in favour of this.bandwidthMeter; the
            // durations stay in milliseconds until the constructor converts them.
            AdaptiveTrackSelection adaptiveTrackSelection = new AdaptiveTrackSelection(handler, listener, group, tracks, this.bandwidthMeter, this.minDurationForIncreaseMs, minDurationAfterRebufferMs, maxDurationForDecreaseMs, minDurationToRetainMs, loadControl, mode);


            this.lastCreated = adaptiveTrackSelection;

            return adaptiveTrackSelection;
        }
    }
}
