/*
 * Adds the system window insets to this layout's padding, on top of the ControlsLayout behaviour.
 * Each call first takes off the insets added by the previous call, so insets never pile up.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Controls layout that pads itself by the system window insets.
 */
public class FullscreenControlsLayout extends ControlsLayout {

    public Rect systemInsets = null;

    public FullscreenControlsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fitSystemWindows(final Rect systemInsetsHint) {
        // The previous insets are undone first. For example, top padding 10 with insets 24 gives
        // 34, and a later hint of 30 gives 10 and then 40.
        if (systemInsets != null) {
            setPadding(
                    getPaddingLeft() - systemInsets.left,
                    getPaddingTop() - systemInsets.top,
                    getPaddingRight() - systemInsets.right,
                    getPaddingBottom() - systemInsets.bottom);
            systemInsets = null;
        }

        if (systemInsetsHint != null) {
            systemInsets = systemInsetsHint;

            setPadding(
                    getPaddingLeft() + systemInsets.left,
                    getPaddingTop() + systemInsets.top,
                    getPaddingRight() + systemInsets.right,
                    getPaddingBottom() + systemInsets.bottom);
        }

        // Returning false leaves the insets unconsumed, so they keep going down the view
        // hierarchy.
        return false;
    }
}
