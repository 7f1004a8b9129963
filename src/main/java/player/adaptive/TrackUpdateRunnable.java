/*
 * Delivers a SelectionInfo to the owning selection's listener when run; AdaptiveTrackSelection
 * posts it only after checking that the listener and the handler are non-null.
 */
package player.adaptive;

public class TrackUpdateRunnable implements Runnable {
    public final SelectionInfo info;
    public final AdaptiveTrackSelection selection;

    public TrackUpdateRunnable(AdaptiveTrackSelection adaptiveTrackSelection, SelectionInfo info) {
        this.selection = adaptiveTrackSelection;
        this.info = info;
    }

    public void run() {
        this.selection.listener.onSelectedTrackUpdated(this.info);
    }
}
