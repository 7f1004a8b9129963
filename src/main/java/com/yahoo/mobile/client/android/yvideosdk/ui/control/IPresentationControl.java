package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * A chrome control view that acts on the presentation it is bound to (full screen, pop-out, cast).
 */
public interface IPresentationControl {

    /**
     * @param presentation The presentation the control acts on
     */
    void bind(VideoPresentation presentation);
}
