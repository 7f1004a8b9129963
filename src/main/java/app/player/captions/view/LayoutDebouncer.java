package app.player.captions.view;

import android.view.View;
import android.view.ViewTreeObserver;

import app.runnable.SafeRunnable;

/**
 * Layout modifications may fire a bunch of events in a row.
 * <p>
 * Given a view and a delayAction to perform, {@link LayoutDebouncer} listen to the layout and
 * * delay the action until {@param delayMillis} ms after the last layout change.
 * <p>
 * Once the action has run, the debouncer unregisters its layout and scroll change listeners.
 */
public class LayoutDebouncer implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    public final long delayMillis;
    public final View anchorView;
    public final SafeRunnable delayedAction;

    /**
     * Create a LayoutDebouncer on a given view which performs a delayed action when the given view goes through a bunch of layout modifications.
     *
     * @param anchorView  The view to register for layout change of.
     * @param delayMillis The delayMillis in Millis to delay an action
     * @param action      The delayed action to perform.
     */
    public LayoutDebouncer(View anchorView, long delayMillis, Runnable action) {
        this.anchorView = anchorView;
        this.delayMillis = delayMillis;
        // The action runs once, after which both listeners are removed so later layouts do not
        // re-post it.
        this.delayedAction = new SafeRunnable() {
            @Override
            public void safeRun() {
                action.run();

                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(LayoutDebouncer.this);
                anchorView.getViewTreeObserver().removeOnScrollChangedListener(LayoutDebouncer.this);
            }
        };

        // Layout and scroll changes both restart the countdown until the view stays quiet for the
        // full delay.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        anchorView.getViewTreeObserver().addOnScrollChangedListener(this);

        schedule(); // schedule once even if no layout change follows
    }

    /**
     * Removing the pending callback first keeps at most one action queued; for example, layouts at
     * 0 and 80 ms with a 100 ms delay run the action at 180 ms.
     */
    public final void schedule() {
        anchorView.removeCallbacks(delayedAction);
        anchorView.postDelayed(delayedAction, delayMillis);
    }

    @Override
    public void onGlobalLayout() {
        schedule();
    }

    @Override
    public void onScrollChanged() {
        schedule();
    }
}
