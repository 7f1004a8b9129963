/*
 * Bundles fresh instances of the three evaluators in fixed order, FixedEvaluator,
 * BufferStateEvaluator and BandwidthEvaluator, with choice and reason arrays of the same length
 * and the SelectionInfo, possibly null, to record them in.
 */
package player.adaptive;

public class EvaluatorSet {
    public static int defaultChoice = Evaluator.unselectedIndex;
    public final Evaluator[] evaluators;
    public final int[] choices;
    public final String[] reasons;
    public final SelectionInfo selectionInfo;

    public EvaluatorSet(SelectionInfo selectionInfo2) {
        this.selectionInfo = selectionInfo2;
        this.evaluators = new Evaluator[3];
        this.evaluators[0] = new FixedEvaluator();
        this.evaluators[1] = new BufferStateEvaluator();
        this.evaluators[2] = new BandwidthEvaluator();
        this.choices = new int[this.evaluators.length];
        this.reasons = new String[this.evaluators.length];
    }
}
