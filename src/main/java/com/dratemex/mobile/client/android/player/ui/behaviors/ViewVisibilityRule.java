package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.FloatRange;
import androidx.core.view.ViewCompat;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.ViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils;

/**
 * An auto managing rule that will query the view bounds on each scroll or layout change and then compare them to the
 * current content area and check if the player view is inside a certain percentage of it.
 *
 * <p>A player view with this rule bound will get its bounds calculated to detect the exposed area around the current
 * position, based on the exposed area bigger than the defined percentage the player view is considered visible to be
 * played by its player
 */
public class ViewVisibilityRule implements ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnScrollChangedListener, AutoManagedPlayerViewBehavior.Rule {

    /**
     * With the default, more than 70% of both height and width must show; exactly 70% is not
     * enough.
     */
    private static final float DEFAULT_PERCENT_VISIBLE = 0.7f;

    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;

    private final Rect visibilityRect = new Rect();
    private final Rect contentRect = new Rect();

    /**
     * Not checked to lie in 0..1; a value of 1 or more can never be exceeded, so the video never
     * counts as visible.
     */
    private float percentVisible;

    private PlayerView playerView;

    public ViewVisibilityRule(AutoManagedPlayerViewBehavior.AutoPlayControls controls) {
        this(controls, DEFAULT_PERCENT_VISIBLE);
    }

    public ViewVisibilityRule(AutoManagedPlayerViewBehavior.AutoPlayControls controls,
                              @FloatRange(from = 0, to = 1)float percentVisible) {
        this.autoPlayControls = controls;
        this.percentVisible = percentVisible;
    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {
        this.playerView = playerView;
        playerView.getViewTreeObserver().addOnScrollChangedListener(this);
        playerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        this.playerView = null;
        playerView.getViewTreeObserver().removeOnScrollChangedListener(this);
        playerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public boolean videoCanPlay() {
        return isVideoVisible();
    }

    @Override
    public void bind(VDMSPlayer currentRegularPlayer) {
        // no-op
    }

    /**
     * Changes the percent visible percentage allowed in the Rule. Without specifying a percentage to be visible,
     * this ViewVisibilityRule instance uses DEFAULT_PERCENT_VISIBLE; this method can be used to change it to a
     * different value.
     *
     * @param percentVisible a value of between 0 and 1 representing the percent visible of video allowed
     */
    public void updateRule(final float percentVisible) {
        this.percentVisible = percentVisible;
        // Re-evaluates at once so the new threshold takes effect without waiting for a scroll or
        // layout.
        onScrollChanged();
    }

    @Override
    public void onScrollChanged() {
        updateInternal();
    }

    @Override
    public void onGlobalLayout() {
        updateInternal();
    }

    private void updateInternal() {
        if (!isVideoVisible()) {
            autoPlayControls.pausePlayer();
        } else {
            autoPlayControls.tryAutoPlay();
        }
    }

    private boolean isVideoVisible() {
        // A detached or parentless view is treated as hidden, so the rule blocks playback rather
        // than erroring.
        if (playerView == null || !ViewCompat.isAttachedToWindow(playerView) || playerView.getParent() == null) {
            return false;
        }
        // When playback renders into its own view, that surface is measured instead of the whole
        // player view with its controls.
        if (playerView.getPlayer() != null
                && playerView.getPlayer().getPlaybackSurface() instanceof ViewPlaybackSurface) {
            return isViewInContainer(((ViewPlaybackSurface) playerView.getPlayer().getPlaybackSurface()).getView());
        }
        else {
            return isViewInContainer(playerView);
        }
    }

    private boolean isViewInContainer(View view) {
        // A false result means nothing of the view is on screen; the ratios below are never
        // computed then.
        if (!view.getLocalVisibleRect(visibilityRect)) {
            return false;
        }
        // Example: 300 of 400 px tall visible gives 0.75, which passes the 0.7 default.
        float currentPercentHeight = ((float) visibilityRect.height()) / ((float) view.getHeight());
        float currentPercentWidth = ((float) visibilityRect.width()) / ((float) view.getWidth());

        if (currentPercentHeight > percentVisible &&
                currentPercentWidth > percentVisible) {
            // The view port is at least partially visible.
            // Now check if the video is in the screen.
            WindowUtils.getAbsoluteGlobalRect(view, visibilityRect);
            // if the containing activity has been found, switch to content rectangle bounds
            Activity activity = ActivityUtil.scanForActivity(playerView.getContext());
            if (activity != null) {
                // If no activity is found, contentRect keeps the bounds from the last successful
                // lookup, or stays empty.
                WindowUtils.getAbsoluteContentGlobalRect(activity, contentRect);
            }

            // intersect clips visibilityRect to the content area, so the ratios below measure only
            // the part inside it.
            boolean rectIsVisible = visibilityRect.intersect(contentRect);

            // A view 50% under the status bar fails here even if the local check passed.
            currentPercentHeight = ((float) visibilityRect.height()) / ((float) view.getHeight());
            currentPercentWidth = ((float) visibilityRect.width()) / ((float) view.getWidth());

            if (rectIsVisible &&
                    currentPercentHeight > percentVisible &&
                    currentPercentWidth > percentVisible) {
                // The view is within the viewport, and (percentVisible)% of it is visible (by default). Now let's play it
                return true;
            }
        }
        return false;
    }
}
