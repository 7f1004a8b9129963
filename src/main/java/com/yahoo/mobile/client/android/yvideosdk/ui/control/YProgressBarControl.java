package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * Control class for progress bar in the playback chrome.
 */
public class YProgressBarControl extends YPlaybackControl<ProgressBar> {

    public int mProgress;
    public int mProgressMax;


    public YProgressBarControl(Listener listener) {
        super(listener);
    }

    /**
     * @param progress Sets the progress position of the control
     */
    public void setProgress(int progress) {
        mProgress = progress;
        if(getView() != null) {
            getView().setProgress(mProgress);
        }
    }

    /**
     *  @param maxProgress Sets the progress max position of the control
     */
    public void setProgressMax(int maxProgress) {
        // Progress is applied again after the new max, since a progress above the old max would
        // have been clamped.
        mProgressMax = maxProgress;
        if(getView() != null) {
            getView().setMax(mProgressMax);
            getView().setProgress(mProgress);
        }
    }

    @Override
    public ProgressBar inflateView(ViewGroup container) {
        ProgressBar view = (ProgressBar) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_progress, container, false);
        // Progress is set before max here, so a stored progress above the inflated default max may
        // be clamped until setProgressMax runs again.
        view.setProgress(mProgress);
        view.setMax(mProgressMax);
        return view;
    }
}
