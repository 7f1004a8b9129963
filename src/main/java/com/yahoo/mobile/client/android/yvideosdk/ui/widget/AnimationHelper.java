/*
 * Animates a view's position and size toward a rect that is either given directly or taken from
 * another view when the animation starts. animate builds a DelayedAnimation, posts it to the view
 * and returns it as a handle that can cancel before or during the run. Each frame interpolates x
 * and y and writes the width and height into the layout params, so the parent lays the view out
 * again at the new size. The listener hears at most one of onAnimationEnd or onAnimationCancelled.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.ui.android.AnimationListenerAdapter;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

/**
 * Moves and resizes a view (the pop-out container) from its current bounds to target bounds in
 * its parent. The animation starts on the view's next frame, so a view that was just added has
 * been laid out. Written from its caller, PopOutManager.
 */
public class AnimationHelper {

    /**
     * The platform's medium animation time, read once from framework resources and used for every
     * animation this helper makes.
     */
    public final long durationMs;

    public AnimationHelper(Context context) {
        durationMs = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * Animates the view to the target rect, given in the coordinates of the view's parent.
     */
    public DelayedAnimation animate(View view, Rect target, AnimationListenerAdapter listener) {
        // The rect is copied, so a caller that later changes its own Rect does not move the
        // animation's goal.
        DelayedAnimation animation = new DelayedAnimation(view, null, new Rect(target), listener);
        // Posting defers run to a later pass of the view's message queue, after a just-added view
        // has been measured, so getX and getWidth hold real values.
        view.post(animation);
        return animation;
    }

    /**
     * Animates the view onto the bounds that the target view has on screen when the animation
     * starts.
     */
    public DelayedAnimation animate(View view, View target, AnimationListenerAdapter listener) {
        // target stays null here; run fills it in from targetView when it starts.
        DelayedAnimation animation = new DelayedAnimation(view, target, null, listener);
        view.post(animation);
        return animation;
    }

    /**
     * An animation waiting for its start or running; cancel() stops it in either state and does
     * nothing once it has ended.
     */
    public class DelayedAnimation implements Runnable {
        public final View view;
        public final View targetView;
        /**
         * Not final because run overwrites it in the view-target case; the update listener reads
         * it on every frame.
         */
        public Rect target;
        public final AnimationListenerAdapter listener;
        /**
         * Null until run starts it; cancel checks it to tell whether only the posted runnable
         * needs removing.
         */
        public ValueAnimator animator;
        public boolean cancelled;
        public boolean ended;

        DelayedAnimation(View view, View targetView, Rect target, AnimationListenerAdapter listener) {
            this.view = view;
            this.targetView = targetView;
            this.target = target;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Covers a run that was already taken off the queue when cancel came, so nothing
            // starts.
            if (cancelled) {
                return;
            }
            if (targetView != null) {
                // The target's window bounds, made relative to the animated view's parent.
                target = new Rect();
                WindowUtils.getAbsoluteGlobalRect(targetView, target);
                if (view.getParent() instanceof View) {
                    Rect parentRect = new Rect();
                    WindowUtils.getAbsoluteGlobalRect((View) view.getParent(), parentRect);
                    // Example: a target at (300, 500) in the window and a parent at (0, 200) give
                    // a goal of (300, 300) in the parent, the space that setX and setY use.
                    target.offset(-parentRect.left, -parentRect.top);
                }
            }
            // Start values are captured once, so every frame blends between the same two ends.
            final float startX = view.getX();
            final float startY = view.getY();
            final int startWidth = view.getWidth();
            final int startHeight = view.getHeight();

            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(durationMs);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // Linear blend: startX 0, target.left 200 and fraction 0.25 give x = 50.
                    view.setX(startX + (target.left - startX) * fraction);
                    view.setY(startY + (target.top - startY) * fraction);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params != null) {
                        // Sizes are truncated to int; a width going from 100 to 300 at fraction
                        // 0.5 gives 200.
                        params.width = (int) (startWidth + (target.width() - startWidth) * fraction);
                        params.height = (int) (startHeight + (target.height() - startHeight) * fraction);
                        view.setLayoutParams(params);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // ValueAnimator.cancel also fires onAnimationEnd; this check keeps that from
                    // reporting an end after onAnimationCancelled.
                    if (!cancelled) {
                        ended = true;
                        listener.onAnimationEnd();
                    }
                }
            });
            animator.start();
        }

        public void cancel() {
            // Once either flag is set the listener has already been told, so a second call reports
            // nothing.
            if (cancelled || ended) {
                return;
            }
            cancelled = true;
            // Removes the pending post in case run has not happened yet.
            view.removeCallbacks(this);
            if (animator != null) {
                animator.cancel();
            }
            listener.onAnimationCancelled();
        }
    }
}
