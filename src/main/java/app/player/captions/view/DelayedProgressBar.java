/*
 * Hides a spinner through runnables posted on the view's message queue, and holds the hide back
 * when the spinner became visible less than 100 ms ago. lastShownTime holds the moment
 * showRunnable made the spinner visible, or -1. The pending flags record which runnable is queued.
 */
package app.player.captions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import app.runnable.SafeRunnable;

/**
 * ProgressBar that avoids flickering by staying visible for at least 100 milliseconds
 * before it is hidden.
 */
public class DelayedProgressBar extends ProgressBar {
  public long lastShownTime = -1;

  public boolean hidePending = false;

  public boolean showPending = false;

  public boolean hidden = false;

  public final SafeRunnable hideRunnable = new SafeRunnable() {
    @Override
    public void safeRun() {
      hidePending = false;
      lastShownTime = -1;
      setVisibility(View.GONE);
    }
  };

  public final SafeRunnable showRunnable = new SafeRunnable() {
    @Override
    public void safeRun() {
      showPending = false;
      if (!hidden) {
        lastShownTime = System.currentTimeMillis();
        setVisibility(View.VISIBLE);
      }
    }
  };

  public DelayedProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs, android.R.attr.progressBarStyle);
  }


  public void hide() {
    hidden = true;
    removeCallbacks(showRunnable);
    showPending = false;
    long elapsedSinceShowMs = System.currentTimeMillis() - lastShownTime;
    // Example: shown at 1000 ms and hidden at 1040 ms gives 40 ms elapsed, so the hide is posted
    // with a 60 ms delay; with lastShownTime at -1 it is posted at once.
    if (elapsedSinceShowMs < 100 && lastShownTime != -1) {
      if (!hidePending) {
        postDelayed(hideRunnable, 100 - elapsedSinceShowMs);
        hidePending = true;
      }
    } else {
      post(hideRunnable);
      hidePending = true;
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Queued runnables are dropped so neither one changes visibility after the view has left its
    // window.
    removeCallbacks(hideRunnable);
    removeCallbacks(showRunnable);
    hidePending = false;
    showPending = false;
  }

  public DelayedProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
