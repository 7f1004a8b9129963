/*
 * Extends YPlaybackView with ad-only controls: a setter for the ad slug text, the more-info
 * button's click listener and visibility, and access to a progress bar view and its visibility.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.view.View;

/**
 * An ad playback view: a playback view with an ad slug, a more-info button and a progress bar.
 */
public interface YAdView extends YPlaybackView {

    /**
     * The signature matches View.getContext, so a View subclass implementing this interface
     * already satisfies it.
     */
    Context getContext();

    void setAdSlug(String adSlug);

    void setMoreInfoButtonOnClickListener(View.OnClickListener clickListener);

    void showMoreInfoButton();

    void hideMoreInfoButton();

    View getProgressBar();

    void showProgressBar();

    void hideProgressBar();
}
