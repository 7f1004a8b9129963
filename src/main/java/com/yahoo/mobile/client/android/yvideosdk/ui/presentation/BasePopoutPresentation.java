/*
 * A pop-out presentation that hands its context, its floating container and the experience name
 * straight to MinimalVideoPresentation, adding nothing else.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A {@link MinimalVideoPresentation} shown in a floating pop-out container; its sinks are built in
 * that container.
 */
public class BasePopoutPresentation extends MinimalVideoPresentation {

    public BasePopoutPresentation(Context context, FrameLayout container, String experienceName) {
        super(context, container, experienceName);
    }
}
