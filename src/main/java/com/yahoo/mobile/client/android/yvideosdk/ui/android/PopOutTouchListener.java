package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;

/**
 * Lets a popped-out view be dragged with a finger, tapped, and then dismissed or snapped back when
 * released.
 */
public class PopOutTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public final View view;
    public final Callback callback;
    public final PresentationControlListener presentationControlListener;
    public MotionEvent scrollEvent;
    public GestureDetector tapDetector;
    public float touchOffsetX;
    public float touchOffsetY;

    public PopOutTouchListener(View view, PresentationControlListener presentationControlListener, Callback callback) {
        this.presentationControlListener = presentationControlListener;
        this.callback = callback;
        this.view = view;
    }

    /**
     * Handles the end of a drag: the view is dismissed when its center is left of the middle
     * of the parent or beyond the parent's right edge, otherwise it animates back to the
     * right edge within the margins.
     */
    private void processTouchUp(View view, View parent, int parentWidth, float halfWidth) {
        // Uses the view's center: past the parent's middle to the left dismisses left; at or past
        // the right edge dismisses right.
        if (view.getX() + (view.getWidth() / 2f) < halfWidth) {
            callback.onDismissed(true);
        } else if (view.getX() + (view.getWidth() / 2f) >= parentWidth) {
            callback.onDismissed(false);
        } else {
            // classic snap to anchors
            int margin = ((FrameLayout.LayoutParams) view.getLayoutParams()).rightMargin;
            // A zero right margin falls back to the default spacing, so a snapped view never
            // touches the edge.
            if (margin == 0) {
                // No margin set, use the default spacing
                margin = view.getContext().getResources().getDimensionPixelSize(
                        R.dimen.yahoo_videosdk_spacing_middle);
            }

            int yStop = (int) view.getY();
            // Keeps the view at least one margin away from both the top and the bottom of the
            // parent.
            if (yStop < margin) {
                yStop = margin;
            } else if (view.getHeight() + yStop >= parent.getHeight() - margin) {
                yStop = parent.getHeight() - (view.getHeight() + margin);
            }

            // Snaps to the right edge minus the margin and restores full alpha after any fading
            // done during the drag.
            view.animate()
                    .x(parentWidth - (view.getWidth() + margin))
                    .y(yStop)
                    .alpha(1)
                    .setDuration(200)
                    .setInterpolator(new OvershootInterpolator(1.3f));
        }
    }

    public GestureDetector getGestureDetector() {
        // Uses the application context so the detector does not hold on to an activity.
        return new GestureDetector(view.getContext().getApplicationContext(), this);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        presentationControlListener.onClick();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The finger's offset from the view's corner is recorded on the first scroll of a drag, so
        // the view does not jump under the finger.
        if (scrollEvent == null) {
            scrollEvent = e2;
            touchOffsetX = view.getX() - e2.getRawX();
            touchOffsetY = view.getY() - e2.getRawY();
        }

        // Move the view along with the finger.
        view.setX(e2.getRawX() + touchOffsetX);
        view.setY(e2.getRawY() + touchOffsetY);

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (tapDetector == null) {
            tapDetector = getGestureDetector();
        }
        // Every event goes to the detector before the up handling, so taps and scrolls are seen
        // first.
        tapDetector.onTouchEvent(event);

        View parent = ((View) v.getParent());
        int parentWidth = parent.getWidth();
        float halfWidth = parentWidth / 2f;

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            processTouchUp(v, parent, parentWidth, halfWidth);
            // Reset tracking elements
            scrollEvent = null;
        }

        // Alpha goes linearly from 0 at the left edge to 1 at the middle; for example, x = 270 in
        // a parent 1080 wide gives 0.5.
        if (v.getX() < halfWidth) {
            // Fade the view out as it moves towards the left edge.
            v.setAlpha(v.getX() / halfWidth);
        } else {
            // Sets the transparency back to fully visible if moved back to the other half of
            // the screen.
            v.setAlpha(1f);
        }

        // Always consumes the event so this listener gets the full gesture.
        return true;
    }

    public interface Callback {
        /**
         * @param left Whether the view was dismissed to the left of the screen
         */
        void onDismissed(boolean left);
    }
}
