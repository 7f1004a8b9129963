/*
 * Shows a video title in an overlay inflated from a layout resource. A title given before
 * inflation is applied in onViewInflated; setTitle stores a later title and also writes it to the
 * text view once that view has been inflated.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.BaseDefaultVideoOverlay;

public final class DefaultTitleOverlay extends BaseDefaultVideoOverlay {
    public TextView mTitleView;
    public String mTitle;

    public DefaultTitleOverlay(String title) {
        mTitle = title;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_smart_top_title_overlay;
    }

    @Override
    public void onViewInflated(View view) {
        // Expects the layout to contain the title view id. A null title leaves whatever text the
        // layout defines.
        mTitleView = (TextView) view.findViewById(R.id.yahoo_videosdk_smart_top_title);
        if (mTitle != null) {
            mTitleView.setText(mTitle);
        }
    }

    /**
     * Updates the overlay with a new title.
     *
     * @param title Title of the video.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }
}
