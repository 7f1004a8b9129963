/*
 * Wraps each video container in a SmartTopVideoPresentation and decides whether it should
 * auto-play based on attachment, playback completion and how much of it is on screen.
 * shouldPresentationPlay runs its checks in a fixed order: first whether the container can be
 * displayed at all, then whether a finished non-looping video has nothing left to play, then the
 * fraction of its width and height that is visible. The loop flag and the visibility threshold are
 * public fields, changed through their setters and read again on every check. One Rect instance is
 * reused for every visibility measurement.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.SmartTopVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public class SmartTopAutoPlayManager extends AutoPlayManager<VideoPresentation> {
    /**
     * Default threshold: more than 70% of both the height and the width must be on screen, because
     * the comparison is strict.
     */
    public static final float MIN_PERCENTAGE_VISIBLE = 0.7f;

    /**
     * Scratch rectangle that getGlobalVisibleRect overwrites on each check, so no Rect is
     * allocated per call; its contents are only meaningful right after that call.
     */
    public final Rect videoVisibleRect = new Rect();
    public float mMinimumPercentVisible = MIN_PERCENTAGE_VISIBLE;
    public boolean mLoopVideo = true;

    public SmartTopAutoPlayManager(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public VideoPresentation createPresentation(@NonNull FrameLayout videoWrapper, @NonNull String id) {
        return new SmartTopVideoPresentation(getContext(), videoWrapper, id);
    }

    /**
     * Set whether to loop the video or not
     * @param looping whether to loop the video or not
     */
    public void setLoopVideo(boolean looping) {
        mLoopVideo = looping;
    }

    public void setMinimumPercentVisible(float percent) {
        mMinimumPercentVisible = percent;
    }

    @Override
    public boolean shouldPresentationPlay(@NonNull VideoPresentation presentation) {
        View videoWrapper = presentation.getContainer();

        // Step 0: if the video wrapper is not attached, never play.
        boolean isAttached = ViewCompat.isAttachedToWindow(videoWrapper);
        boolean isDisplayable = isAttached
                && videoWrapper.getParent() != null
                && videoWrapper.isShown();

        if (!isDisplayable) {
            return false;
        }

        // Step 1: a completed, non-looping video with nothing left to play next does not play
        VideoController vc = presentation.getPlayer();
        // Returns false only when looping is off, a controller exists, playback is complete, and
        // either continuous play is off or the delegate has a playlist with no next video; if
        // continuous play is on but the delegate or its playlist is null, this check passes and
        // the visibility test decides.
        if (!mLoopVideo
                && vc != null
                && vc.isPlaybackComplete()
                && (!vc.isContinuousPlayEnabled() || vc.getContinuousPlayDelegate() != null && vc.getContinuousPlayDelegate().getVideoPlayList() != null &&
                        !vc.getContinuousPlayDelegate().hasNextVideo())) {
            return false;
        }

        // Step 2: if video wrapper is visible at all, return setting if it meets the minimum visibility threshold
        if (videoWrapper.getGlobalVisibleRect(videoVisibleRect)) {
            // Example: a 400x300 wrapper showing a 400x240 rect gives height 0.8 and width 1.0,
            // both above 0.7, so it plays; a 400x210 rect gives exactly 0.7 for the height, which
            // fails the strict test.
            float percentageHeightVisible = (float)videoVisibleRect.height() / videoWrapper.getHeight();
            float percentageWidthVisible = (float) videoVisibleRect.width() / videoWrapper.getWidth();
            return percentageHeightVisible > mMinimumPercentVisible
                    && percentageWidthVisible > mMinimumPercentVisible;
        }


        // getGlobalVisibleRect returned false, meaning no part of the wrapper is on screen.
        return false;
    }

    @Override
    public void updatePresentationActiveState(@NonNull VideoPresentation presentation, boolean isActive) {
        super.updatePresentationActiveState(presentation, isActive);
        // The autoplay flag comes from the manager-wide isAutoplayActiveWhenEnabled(), not from
        // the isActive argument.
        presentation.setWillAutoplay(isAutoplayActiveWhenEnabled());
    }
}
