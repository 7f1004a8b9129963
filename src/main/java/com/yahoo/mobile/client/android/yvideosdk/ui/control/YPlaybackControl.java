package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.View;
import android.view.ViewGroup;

/**
 * Definition for an abstract playback chrome control. A playback control is an overlay
 * view above YVideoPlayer's main video content view. This is an explicitly generic object class
 * so as to allow for different types of concrete implementations to exist with various
 * aesthetic customizations.
 */
public abstract class YPlaybackControl<V extends View> {

    public interface Listener {
        void onControlHidden(YPlaybackControl control);
        void onControlInflated(YPlaybackControl control);
        void onControlShown(YPlaybackControl control);
    }

    /**
     * Inflated lazily by the first show after a container is set, and kept from then on.
     */
    public V mView;
    public ViewGroup mContainer;
    public boolean mShowing = false;
    /**
     * mGone forces GONE visibility even while the control is logically showing.
     */
    public boolean mGone = false;
    public Listener mPlaybackControlListener;

    /**
     * @param listener The listener of the event of the YPlaybackControl class
     */
    public YPlaybackControl(Listener listener) {
        mPlaybackControlListener = listener;
    }

    /**
     * Called by the container to notify the container is available for the concrete YPlaybackControl to inflate/show/hide
     * @param container The container ViewGroup of the YPlaybackControl
     */
    public void onContainerAvailable(ViewGroup container) {
        // Only the first container is taken; later calls are ignored. It then applies the state
        // requested before the container arrived.
        if(mContainer == null) {
            mContainer = container;
            if (mShowing) {
                show();
            } else {
                hide();
            }
        }
    }

    /**
     * Hides the playback chrome control. This will call a listener method about
     * {@link Listener#onControlHidden(YPlaybackControl)} to indicate
     * when the view has been hidden.
     */
    private void hide() {
        // Nothing happens, and no callback is sent, when the view was never inflated.
        if(mView != null) {
            hideView();
            if (mPlaybackControlListener != null) {
                mPlaybackControlListener.onControlHidden(this);
            }
        }
    }

    /**
     * Hides the view object associated with this playback control by making it invisible in the layout
     * tree by calling {@link View#setVisibility(int)}. You may override this method to
     * provide some custom animation specific to the control.
     */
    public void hideView() {
        mView.setVisibility(View.GONE);
    }

    /**
     * @return true if the control is set as gone on the screen by {@link YPlaybackControl#setIsGone(boolean)}.
     */
    public boolean isGone() {
        return mGone;
    }

    /**
     * @param gone True if the view should be set as gone for the playback control.
     */
    public void setIsGone(boolean gone) {
        // Visibility is re-applied even when mShowing has not changed, so the new gone flag takes
        // effect at once.
        mGone = gone;
        // If we are showing, then show the view. Otherwise, hide the view.
        if(mShowing) {
            show();
        }
        else {
            hide();
        }
    }

    /**
     * @return true if the control is set as showing on the screen by {@link YPlaybackControl#setShowing(boolean show)}.
     */
    public final boolean isShowing() {
        return mShowing;
    }

    /**
     * @param show True if the chrome control is being shown. False if it is hidden.
     */
    public void setShowing(boolean show) {
        // Repeated calls with the same value send no callbacks.
        if(mShowing != show) {
            mShowing = show;
            if(mShowing) {
                show();
            }
            else {
                hide();
            }
        }
    }

    /**
     * @return The view in this YPlaybackControl object
     */
    public final V getView() {
        return mView;
    }

    /**
     * Inflates the view for the concrete implementation of an playback control view.
     * This method is meant be pluggable for external rendering for customized appearances
     * and/or to deny default rendering if the other customization options are not
     * appropriate.
     *
     * @param container The actual root container.
     */
    public abstract V inflateView(ViewGroup container);

    /**
     * Shows the playback chrome control. This will make it visible and in around for
     * the playback controller. This will call a listener method about
     * {@link Listener#onControlInflated(YPlaybackControl)} and
     * {@link Listener#onControlShown(YPlaybackControl)} to indicate
     * when the view has been inflated and created/made visible.
     */
    private void show() {

        // Until onContainerAvailable is called, show only takes effect through mShowing, which is
        // replayed there.
        if(mContainer == null) {
            return; // If the container is not available, quit for not be able to draw the control.
        }

        // Inflation happens at most once; onControlInflated fires before the first onControlShown.
        if(mView == null) {
            mView = inflateView(mContainer);
            if(mPlaybackControlListener != null) {
                mPlaybackControlListener.onControlInflated(this);
            }
        }

        showView();

        if(mPlaybackControlListener != null) {
            mPlaybackControlListener.onControlShown(this);
        }
    }

    /**
     * Shows the view object associated with this playback control by making it visible in the layout
     * tree by calling {@link View#setVisibility(int)}. You may override this method to
     * provide some custom animation specific to the control.
     */
    public void showView() {
        // A gone control still sends onControlShown, but stays GONE.
        if(mGone) {
            mView.setVisibility(View.GONE);
        }
        else {
            mView.setVisibility(View.VISIBLE);
        }
    }

}
