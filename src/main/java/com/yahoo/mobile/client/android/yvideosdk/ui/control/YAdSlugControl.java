/*
 * Ad label control that caches its text. Text set before inflation is applied when the view is
 * inflated, and text set afterwards goes straight to the existing view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * Inflates the ad slug view for ad
 */
public class YAdSlugControl extends YPlaybackControl<TextView> {
    public String mText;

    public YAdSlugControl(Listener listener) {
        super(listener);
    }

    public void setText(String text) {
        mText = text;
        if (getView() != null) {
            getView().setText(mText);
        }
    }

    @Override
    public TextView inflateView(ViewGroup chrome) {
        LayoutInflater inflater = LayoutInflater.from(chrome.getContext());
        TextView view = (TextView) inflater.inflate(
                R.layout.yahoo_videosdk_view_chrome_ad_slug, chrome, false);
        // A null cache keeps the layout's own text.
        if (mText != null) {
            view.setText(mText);
        }
        return view;
    }
}
