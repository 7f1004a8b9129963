package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;

/**
 * A base re-usable overlay which handles common state transitions for video overlays.
 */
public abstract class BaseDefaultVideoOverlay implements YCustomOverlay {

    /**
     * Load states used by this class: 0 means new, 1 inflated, 2 loading, 3 load finished, and 4
     * reset.
     */
    public static final String TAG = "BaseDefaultVideoOverlay";

    public final PlaybackInterface mPlaybackInterface;

    /**
     * Current visual state of this overlay view.
     */
    public int mLoadState;

    /**
     * Result after attempting to initialize the media for playback.
     */
    public int mLoadResult;

    /**
     * This stays null until inflate() runs, and subclasses check getView() for null to defer their
     * UI work.
     */
    public View mView;

    public BaseDefaultVideoOverlay() {
        this(null);
    }

    /**
     * Creates an overlay with a playback interface.
     *
     * @param playbackInterface A playback interface providing control of media. May be null.
     */
    public BaseDefaultVideoOverlay(PlaybackInterface playbackInterface) {
        mPlaybackInterface = playbackInterface;
        mLoadState = 0;
        mLoadResult = 0;
    }

    /**
     * Resource Id of the layout to inflate when this overlay is requested.
     *
     * @return A layout resource id. The layout may not be null.
     */
    public abstract int getLayoutResId();

    /**
     * Called after the layout returned by getLayoutResId() has been inflated.
     * The UI elements in this layout are accessible with views.findViewById(R.id..) and
     * set with one or more Listeners.
     *
     * @param views A view containing child views.
     */
    public abstract void onViewInflated(View views);

    /**
     * Sets the loading result if it has changed.
     */
    private void setLoadResult(int loadResult) {
        // The load result is 0 when unset or reset, 1 on failure, and 2 on success. Changing it
        // fires no callback.
        if (loadResult == mLoadResult) return;

        mLoadResult = loadResult;
    }

    private void setLoadState(int loadState) {
        // Repeated transitions to the same state are dropped, so onLoadStateChanged fires only on
        // an actual change.
        if (loadState == mLoadState) {
            return; // State has not changed.
        }

        mLoadState = loadState;
        onLoadStateChanged(mLoadState);
    }

    /**
     * Current load state of this object's media.
     */
    public int getLoadState() {
        return mLoadState;
    }

    //region Interface Overrides

    @Override
    public void inflate(LayoutInflater inflater, ViewGroup group) {
        mView = inflater.inflate(getLayoutResId(), group, false);

        onViewInflated(mView);

        // Advances to the inflated state only from the initial state, so a load that started
        // before inflation is kept.
        if (mLoadState == 0) {
            setLoadState(1);
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onReset() {
        // The result is cleared before the state changes, so the state listener already sees a
        // result of 0.
        setLoadResult(0);
        setLoadState(4);
    }

    public int getLoadResult() {
        return mLoadResult;
    }

    @Override
    public void onLoadComplete(boolean success) {
        // The result is set first so that listeners reacting to state 3 can read it through
        // getLoadResult().
        setLoadResult(success ? 2 : 1);
        setLoadState(3);
    }

    @Override
    public void onLoadStarted() {
        setLoadState(2);
    }

    //endregion

    //region Playback Interface Calls

    /**
     * Load state change listener
     */
    public void onLoadStateChanged(int loadState) {
        String.valueOf(loadState);
    }

    public void startPlayback() {
        // The state moves to loading even when there is no playback interface to call.
        setLoadState(2);
        if (mPlaybackInterface != null) {
            mPlaybackInterface.play();
        }
    }

    public void retryPlayback() {
        setLoadState(2);
        if (mPlaybackInterface != null) {
            mPlaybackInterface.retry();
        }
    }

    public boolean hasLocation() {
        return mPlaybackInterface != null && mPlaybackInterface.hasLocation();
    }

    public String getErrorStatusCode() {
        // With no playback interface this returns the empty string rather than null.
        return mPlaybackInterface != null ? mPlaybackInterface.getFatalErrorStatusCode() : "";
    }

    //endregion
}
