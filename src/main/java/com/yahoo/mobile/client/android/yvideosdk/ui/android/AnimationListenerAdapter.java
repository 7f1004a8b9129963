package com.yahoo.mobile.client.android.yvideosdk.ui.android;

/**
 * Hears the end of an AnimationHelper animation. Both methods do nothing, so callers override only
 * the ones they need. Written from its caller, PopOutManager.
 */
public class AnimationListenerAdapter {

    /**
     * The view has reached its target bounds.
     */
    public void onAnimationEnd() {
    }

    /**
     * The animation was cancelled before it started or while it ran.
     */
    public void onAnimationCancelled() {
    }
}
