/*
 * Runs a fixed-length animation on the Choreographer. start posts a frame callback, and each
 * doFrame maps the frame index to 0..1 through the interpolator, hands it to the subclass's
 * onFrame, and reposts until the last frame. Listener callbacks mark the start at frame 0, the end
 * at the last frame, and cancellation. The cancelled flag stops further work because the posted
 * callback is not removed.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.anim;

import android.content.Context;
import android.provider.Settings;
import android.view.Choreographer;
import android.view.animation.Interpolator;

/**
 * Animator for frame by frame animations using {@link Choreographer}.
 */
public abstract class FrameAnimator implements Choreographer.FrameCallback {

    public final int numberOfFrames;
    public final Interpolator interpolator;

    public AnimationListener animationListener;
    public final Choreographer choreographer;

    public int currentFrame = 0;
    /**
     * This flag is never cleared, so once it is set every later doFrame returns without work,
     * including after start.
     */
    public boolean cancelled;

    /**
     * Uses the system animator duration scale, so a 300 ms animation at scale 0.5 runs 9 frames;
     * durationMillis is turned into a frame count at a nominal 60 frames per second.
     */
    public FrameAnimator(Context context, int durationMillis, Interpolator interpolator) {
        final float animationDurationScale =
                Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        // The cast truncates, so 250 ms at scale 1 gives 15 frames and a scale of 0 gives 0
        // frames.
        this.numberOfFrames = (int) (durationMillis * animationDurationScale * 60 / 1000);
        this.interpolator = interpolator;
        this.choreographer = Choreographer.getInstance();
    }

    private void queueNextFrame() {
        choreographer.postFrameCallback(this);
    }

    public void cancel() {
        cancelled = true;
        if (animationListener != null) {
            animationListener.onAnimationCancelled();
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (cancelled) {
            return;
        }
        if (currentFrame == 0) {
            if (animationListener != null) {
                animationListener.onAnimationStart();
            }
        }

        // Frames 0..N inclusive are drawn, so N=9 produces ten onFrame calls with t running from
        // 0/9 to 9/9.
        float t = (float) currentFrame / numberOfFrames;
        // Only 0/0 produces NaN here. With zero frames the interpolator is skipped, onFrame gets 1
        // once, and onAnimationEnd follows straight away.
        if (Float.isNaN(t)) {
            t = 1f;
        } else {
            t = interpolator.getInterpolation(t);
        }
        onFrame(t);

        // The end callback fires after the final onFrame, and no further frame is queued because
        // the increment below is skipped.
        if (currentFrame == numberOfFrames) {
            if (animationListener != null) {
                animationListener.onAnimationEnd();
            }
        }
        if (currentFrame < numberOfFrames) {
            currentFrame++;
            queueNextFrame();
        }
    }

    public abstract void onFrame(float t);

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void start() {
        queueNextFrame();
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancelled();
    }
}
