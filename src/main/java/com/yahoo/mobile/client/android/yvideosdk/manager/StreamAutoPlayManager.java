/*
 * Auto-play manager for stream layouts that builds a StreamVideoPresentation for each container
 * and supplies a fixed 16:9 wrapper for presentation-only use. Whenever a presentation's active
 * state is updated, the manager's autoplay-when-enabled setting is copied onto it.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.widget.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.StreamVideoPresentation;

public class StreamAutoPlayManager extends AutoPlayManager<StreamVideoPresentation> {

    public StreamAutoPlayManager(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public StreamVideoPresentation createPresentation(@NonNull FrameLayout videoWrapper, @NonNull String id) {
        return new StreamVideoPresentation(getContext(), videoWrapper, id);
    }

    @Nullable
    @Override
    public FrameLayout createBackwardsCompatibleVideoPresentationOnly(@NonNull FrameLayout videoWrapper) {
        // A new wrapper built only from the given view's context; the passed videoWrapper is
        // neither modified nor attached to it.
        final AspectRatioFrameLayout aspectRatioVideoWrapper = new AspectRatioFrameLayout(videoWrapper.getContext());

        // 16:9
        final float aspectRatio = 1.7777778F;
        aspectRatioVideoWrapper.setAspectRatio(aspectRatio);

        // Full parent width with wrap-content height, so the aspect-ratio layout can size the
        // height from the width; the gravity applies when the view is placed in a FrameLayout.
        final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        aspectRatioVideoWrapper.setLayoutParams(frameLayoutParams);

        return aspectRatioVideoWrapper;
    }

    @Override
    public void updatePresentationActiveState(@NonNull StreamVideoPresentation presentation, boolean isActive) {
        super.updatePresentationActiveState(presentation, isActive);
        // Same rule as the smart-top manager: willAutoplay follows isAutoplayActiveWhenEnabled()
        // whatever isActive is.
        presentation.setWillAutoplay(isAutoplayActiveWhenEnabled());
    }
}
