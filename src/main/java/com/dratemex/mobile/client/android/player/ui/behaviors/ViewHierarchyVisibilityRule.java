package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils;

/**
 * An auto managing rule that will query the view hierarchy for the position of the player view on each nested
 * ViewGroup around it; if the content ViewGroup (android.R.id.content) is reached and no one is on top, the player
 * view is considered visible so the player video can be played by the player
 *
 * <p>Any later sibling along the parents hierarchy whose bounds intersect the player view counts as covering it,
 * even if it is transparent, so this rule should be used with great discretion
 */
public class ViewHierarchyVisibilityRule implements ViewTreeObserver.OnGlobalLayoutListener,
        AutoManagedPlayerViewBehavior.Rule {

    private PlayerView playerView;

    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;

    private boolean isCovered;

    /**
     * Both rectangles are reused across layout passes to avoid allocating on each one.
     */
    private final Rect childRect = new Rect();

    private final Rect myRect = new Rect();

    public ViewHierarchyVisibilityRule(AutoManagedPlayerViewBehavior.AutoPlayControls controls) {
        this.autoPlayControls = controls;
    }

    @Override
    public void bind(VDMSPlayer currentRegularPlayer) {
        // no-op
    }

    @Override
    public boolean videoCanPlay() {
        return !isCovered;
    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {
        this.playerView = playerView;
        playerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Evaluated once right away, because a layout may already have happened before the
        // listener was added.
        onGlobalLayout();
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        this.playerView = null;
        playerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {

        // if own parent is not view group, this rule cannot check the view hierarchy
        // due to this, assume the view is visible and that the player can play the video

        isCovered = playerView.getParent() instanceof ViewGroup &&
                isSomeoneAboveMe((ViewGroup) playerView.getParent(), playerView);

        // Play or pause is issued on every layout pass, not just when the covered state changes.
        if (!isCovered) {
            autoPlayControls.tryAutoPlay();
        } else {
            autoPlayControls.pausePlayer();
        }
    }

    private boolean isSomeoneAboveMe(final ViewGroup parent, final View child) {
        ViewGroup tempParent = parent;
        View tempChild = child;

        while (tempParent != null) {

            // Recomputed on each level of the walk, though the player view's rectangle does not
            // change during it.
            WindowUtils.getAbsoluteGlobalRect(playerView, myRect);

            // Only children after this one in drawing order can cover it; earlier siblings are
            // drawn beneath.
            for (int i = tempParent.indexOfChild(tempChild) + 1; i < tempParent.getChildCount(); i++) {
                View aboveChild = tempParent.getChildAt(i);
                WindowUtils.getAbsoluteGlobalRect(aboveChild, childRect);
                // Any overlap at all counts, and intersect also shrinks childRect, which is safe
                // only because childRect is rewritten before its next use.
                if (childRect.intersect(myRect)) {
                    return true;
                }
            }

            // The walk stops at the content view, so the action bar and system decor are never
            // treated as covering.
            if (tempParent.getId() != android.R.id.content) {
                ViewParent grandParent = tempParent.getParent();
                if (grandParent instanceof ViewGroup) {
                    tempChild = tempParent;
                    tempParent = (ViewGroup) grandParent;
                } else {
                    // fail to reach the window content view
                    return false;
                }
            } else {
                // Reached the window content view (android.R.id.content)
                return false;
            }
        }
        return false;
    }
}
