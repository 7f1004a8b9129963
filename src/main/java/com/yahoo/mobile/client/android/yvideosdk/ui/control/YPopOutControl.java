/*
 * Supplies the pop-out button for the playback chrome and holds its click listener. The listener
 * is stored first so it can be set before the view exists. The base class runs inflateView on
 * first show, which attaches the listener, and later setter calls apply it directly to the view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * Control class for the pop out button in the playback chrome.
 */
public class YPopOutControl extends YPlaybackControl<ImageView> {
    public ImageView popOutView;
    public View.OnClickListener onClickListener;

    public YPopOutControl(Listener listener) {
        super(listener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

        if (popOutView != null) {
            popOutView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public ImageView inflateView(ViewGroup container) {
        // Keeps its own reference to the inflated view so setOnClickListener can reach it once it
        // exists.
        popOutView = (ImageView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_popout, container, false);

        if (onClickListener != null) {
            popOutView.setOnClickListener(onClickListener);
        }

        return popOutView;
    }
}
