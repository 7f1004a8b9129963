package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A {@link PlaybackSurface} implementation which provides a {@link View} to the framework to
 * display playback.
 */
public abstract class ViewPlaybackSurface extends PlaybackSurface {

    private View mPlaybackView;

    /**
     * Constructs new instance of ViewPlaybackSurface.
     * @param context used to create the {@link View} returned.
     */
    protected ViewPlaybackSurface(Context context) {
        // The view is created once, here, and the same instance is reused for the life of this
        // surface. createVideoView therefore runs before any subclass constructor body or field
        // initializer.
        super();
        mPlaybackView = createVideoView(context);
    }

    @Override
    public void setIsValid(boolean isValid) {
        // Validity is shown through alpha rather than visibility, so the view keeps its place and
        // layout in the frame while it is hidden.
        super.setIsValid(isValid);
        if (isValid) {
            mPlaybackView.setAlpha(1.0f);
        } else {
            mPlaybackView.setAlpha(0.0f);
        }
    }

    /**
     * Checks whether the activity holding the parent of mPlaybackView is finishing.
     * @return whether or not the activity finishing
     */
    protected boolean isAttachedActivityFinishing() {
        // Returns false when the view has no parent, when the parent is not a View, or when its
        // context is not an Activity (for example a ContextWrapper).
        boolean isFinishing = false;

        if (mPlaybackView.getParent() instanceof View) {
            View parent = (View) (mPlaybackView.getParent());
            Context context = parent.getContext();
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                isFinishing = activity.isFinishing();
            }
        }
        return isFinishing;
    }

    /**
     * Called on creation of this instance to create the underlying {@link View}.
     */
    protected abstract View createVideoView(Context context);

    public View getView() {
        return mPlaybackView;
    }

    @Override
    public void detach() {
        // A view can have only one parent, so it must be removed before being added elsewhere.
        // Calling this when the view is not attached does nothing.
        ViewParent videoParent = mPlaybackView.getParent();
        if (videoParent instanceof ViewGroup) {
            ((ViewGroup) videoParent).removeView(mPlaybackView);
        }
    }

    @Override
    public void addToFrame(FrameLayout frame) {
        // Detaching first prevents the exception Android throws when adding a view that already
        // has a parent, and it also allows moving the view between frames.
        detach();
        // Index 0 places the playback view beneath any existing children, so overlays already in
        // the frame stay on top.
        frame.addView(mPlaybackView, 0);
    }

}
