/*
 * Holds the time remaining text, so it can be set before or after the text view exists.
 * setTimeRemaining stores the text and updates any current view, and inflateView copies it into
 * each newly inflated view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * Control class for the time remaining text in the playback chrome.
 */
public class YTimeRemainingControl extends YPlaybackControl<TextView> {

    /**
     * True in the ad chrome (YAdViewImpl), false in the content chrome (YVideoViewImpl).
     */
    public final boolean mIsAd;
    /**
     * Null until first set, so a view inflated earlier starts with empty text.
     */
    public String mTimeRemaining;

    public YTimeRemainingControl(Listener listener, boolean isAd) {
        super(listener);
        mIsAd = isAd;
    }

    /**
     * @param timeRemaining The formatted time remaining
     */
    public void setTimeRemaining(String timeRemaining) {
        mTimeRemaining = timeRemaining;
        if (getView() != null) {
            getView().setText(mTimeRemaining);
        }
    }

    @Override
    public TextView inflateView(ViewGroup container) {
        TextView view = (TextView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_time_remaining, container, false);
        view.setText(mTimeRemaining);
        return view;
    }
}
