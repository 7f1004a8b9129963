/*
 * Fills in the two factory steps of VideoSinkWithControls for ads. createView inflates the ad
 * layout without attaching it, and createController wires that view to a YAdViewController on the
 * sink's presentation.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.YAdView;
import com.yahoo.mobile.client.android.yvideosdk.ui.YAdViewController;

/**
 * Sink with controls for the ads of a presentation, on an ad view and its controller.
 */
public class AdSinkWithControls extends VideoSinkWithControls<YAdView, YAdViewController> {

    public AdSinkWithControls(final VideoPresentation videoPresentation, final FrameLayout container) {
        super(CONTENT_TYPE_AD, videoPresentation, container);
    }

    @Override
    public YAdViewController createController(YAdView adView) {
        YAdViewController controller = new YAdViewController(adView, getPresentation());
        // Only the mute button gets a listener here.
        controller.setMuteUnmuteClickListener(new MuteUnmuteButtonClickListener());
        return controller;
    }

    @Override
    public YAdView createView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false; the container only supplies layout parameters, and the view is
        // returned unattached.
        return (YAdView) inflater.inflate(R.layout.yahoo_videosdk_view_ad, getContainer(), false);
    }
}
