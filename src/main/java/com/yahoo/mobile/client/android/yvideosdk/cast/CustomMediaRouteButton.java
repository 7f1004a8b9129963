/*
 * MediaRouteButton subclass that only forwards its two constructors, so it behaves exactly like
 * the AndroidX button.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.content.Context;
import android.util.AttributeSet;

import androidx.mediarouter.app.MediaRouteButton;

/**
 * The SDK's cast button, which CastManager associates with its route selector.
 */
public class CustomMediaRouteButton extends MediaRouteButton {

    public CustomMediaRouteButton(Context context) {
        super(context);
    }

    /**
     * Needed when the button is inflated from an XML layout, because inflation calls this
     * two-argument constructor.
     */
    public CustomMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
