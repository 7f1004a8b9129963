package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * Control class for the "more info" linear layout shown when an AD break is playing
 * in the playback chrome.
 *
 */
public class YMoreInfoButtonControl extends YPlaybackControl<LinearLayout> {

    /**
     * Kept so a listener set before inflation can be applied once the view exists.
     */
    public View.OnClickListener mOnClickListener;

    public YMoreInfoButtonControl(Listener listener) {
        super(listener);
    }

    /**
     * Callback to be invoked when this view is clicked. If this view is not clickable, it becomes clickable.
     * @param listener The callback that will run
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        if(getView() != null) {
            // The platform setOnClickListener also makes the view clickable.
            getView().setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public LinearLayout inflateView(ViewGroup container) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_ad_more_info, container, false);
        // Replays a listener that was set before the view existed.
        if(mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }
        return view;
    }
}
