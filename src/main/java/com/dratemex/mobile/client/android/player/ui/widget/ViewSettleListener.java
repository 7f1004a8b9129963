/*
 * Runs a callback once a view has gone a given number of milliseconds without a global layout or
 * scroll change. Every such event cancels and reposts the delayed runnable, and when it finally
 * runs it calls the callback and then unregisters both observers. Registration and the first timer
 * start in the constructor; destroy cancels early.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewSettleListener
        implements ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnScrollChangedListener {
    private final View view;
    private final Runnable settledRunnable;
    private final long duration;

    public ViewSettleListener(final View view, long duration, final Runnable settledCallback) {
        this.view = view;
        this.duration = duration;
        settledRunnable = new Runnable() {
            @Override
            public void run() {
                settledCallback.run();
                unregister();
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        view.getViewTreeObserver().addOnScrollChangedListener(this);

        resetTimer();
    }

    private void unregister() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override
    public void onGlobalLayout() {
        resetTimer();
    }

    @Override
    public void onScrollChanged() {
        resetTimer();
    }

    private void resetTimer() {
        // Removing first keeps a single pending run, so the delay restarts from the latest event.
        view.removeCallbacks(settledRunnable);
        view.postDelayed(settledRunnable, duration);
    }

    public void destroy() {
        view.removeCallbacks(settledRunnable);
        unregister();
    }
}
