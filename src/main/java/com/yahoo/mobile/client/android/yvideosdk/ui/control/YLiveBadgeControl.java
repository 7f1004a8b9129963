/*
 * Supplies the live badge view for the playback chrome. The base class calls inflateView once, on
 * first show, and gets the badge layout back unattached; visibility and listener callbacks are
 * left to the base class.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.LiveBadgeView;

/**
 * Control class for the live chrome.
 */
public class YLiveBadgeControl extends YPlaybackControl<LiveBadgeView> {

    public YLiveBadgeControl(Listener listener) {
        super(listener);
    }

    @Override
    public LiveBadgeView inflateView(ViewGroup container) {
        LiveBadgeView view = (LiveBadgeView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_live_badge, container, false);
        return view;
    }
}
