/*
 * Adds no behaviour of its own. It only fixes the description role between BaseVideoTextView and
 * its concrete subclasses, passing all three constructor arguments up.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text control for the current media item's description; subclasses decide how it is rendered in
 * updateText.
 */
public abstract class VideoDescriptionControlView extends BaseVideoTextView {

    public VideoDescriptionControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
