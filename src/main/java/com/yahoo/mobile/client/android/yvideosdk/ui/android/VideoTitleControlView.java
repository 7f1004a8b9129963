/*
 * Adds no behaviour of its own. It only fixes the title role between BaseVideoTextView and its
 * concrete subclasses, passing all constructor arguments up.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text control for the current media item's title; subclasses decide how it is rendered in
 * updateText.
 */
public abstract class VideoTitleControlView extends BaseVideoTextView {

    public VideoTitleControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
