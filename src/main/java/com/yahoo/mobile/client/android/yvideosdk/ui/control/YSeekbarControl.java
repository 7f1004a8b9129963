/*
 * Keeps the seek bar's progress, maximum, enabled flag and change listener in fields. Values set
 * before the view exists are applied when inflateView makes it. Values set afterwards are pushed
 * straight to the view: each setter writes its field first, then updates the view when getView
 * returns one.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * Control class for the seek bar in the playback chrome.
 */
public class YSeekbarControl extends YPlaybackControl<SeekBar> {

    public int mProgress;
    public int mProgressMax;
    /**
     * Starts true, so a bar inflated before any setEnabled call comes up draggable.
     */
    public boolean mEnabled = true;
    public SeekBar.OnSeekBarChangeListener mSeekBarChangeListener;

    public YSeekbarControl(Listener listener) {
        super(listener);
    }

    /**
     * @param enabled Whether the user can drag the seek bar
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (getView() != null) {
            getView().setEnabled(mEnabled);
        }
    }

    /**
     * @param listener Told when the user drags the seek bar
     */
    public void setSeekbarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekBarChangeListener = listener;
        if (getView() != null) {
            getView().setOnSeekBarChangeListener(mSeekBarChangeListener);
        }
    }

    /**
     * @param progress Sets the progress position of the control
     */
    public void setProgress(int progress) {
        mProgress = progress;
        if (getView() != null) {
            getView().setProgress(mProgress);
        }
    }

    /**
     * @param maxProgress Sets the progress max position of the control
     */
    public void setProgressMax(int maxProgress) {
        mProgressMax = maxProgress;
        if (getView() != null) {
            getView().setMax(mProgressMax);
            // Progress is set again after the new maximum because SeekBar clamps progress to its
            // max. With a stored progress of 80 and an old max of 50, the bar showed 50; raising
            // the max to 100 and setting progress again restores 80.
            getView().setProgress(mProgress);
        }
    }

    @Override
    public SeekBar inflateView(ViewGroup container) {
        SeekBar view = (SeekBar) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_seekbar, container, false);
        // The max is set before the progress, so the stored progress is not clamped by the bar's
        // default maximum of 100.
        view.setMax(mProgressMax);
        view.setProgress(mProgress);
        view.setEnabled(mEnabled);
        if (mSeekBarChangeListener != null) {
            view.setOnSeekBarChangeListener(mSeekBarChangeListener);
        }
        return view;
    }
}
