package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.view.View;

/**
 * An ad playback view: a playback view with an ad slug, a "more info" button and a progress bar.
 */
public interface YAdView extends YPlaybackView {

    Context getContext();

    View getProgressBar();

    void showProgressBar();

    void hideProgressBar();

    void showMoreInfoButton();

    void hideMoreInfoButton();

    void setMoreInfoButtonOnClickListener(View.OnClickListener clickListener);

    void setAdSlug(String adSlugString);
}
