/*
 * An overlay that shows only a still bitmap and has no playback interface, so startPlayback and
 * retryPlayback change only the load state.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * Overlay for an ongoing paused video. Includes only a thumbnail preview of the video.
 *
 */
public final class SavedStateVideoOverlay extends BaseDefaultVideoOverlay {

    public Bitmap mBitmap;
    public ImageView mImageView;

    public SavedStateVideoOverlay(Bitmap bitmap) {
        super(null);
        mBitmap = bitmap;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_savedstate;
    }

    @Override
    public void onViewInflated(View views) {
        mImageView = (ImageView) views.findViewById(R.id.yahoo_videosdk_overlay_bitmap_initial);

        // A null bitmap leaves the layout's default image in place.
        if (mBitmap != null) {
            mImageView.setImageBitmap(mBitmap);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;

        // Before inflation only the field is stored, and onViewInflated applies it later.
        if (mImageView != null) {
            mImageView.setImageBitmap(mBitmap);
        }
    }
}
