/*
 * Sizes a frame layout to the aspect ratio of the content it shows. onSizeChange records the
 * content size reported by listeners, and onMeasure turns that size into exact width and height
 * specs through ScalableViewUtils. Size reports are ranked by priority, so a report below the
 * highest priority already accepted is ignored until resetView restores the 16:9 default.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.VisibleForTesting;

public class ChildContentListenerView extends FrameLayout implements ContentSizeListener {

    private static final int DEFAULT_WIDTH = 16;
    private static final int DEFAULT_HEIGHT = 9;

    private int mContentWidth = DEFAULT_WIDTH;
    private int mContentHeight = DEFAULT_HEIGHT;
    private int mMinPriority;

    public ChildContentListenerView(Context context) {
        this(context, null);
    }

    public ChildContentListenerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildContentListenerView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stored content size is never zero, because the defaults are 16x9 and only non-zero
        // sizes replace them.
        int[] dimen = ScalableViewUtils
                .getMaxContentDimen(widthMeasureSpec, heightMeasureSpec, mContentWidth, mContentHeight);
        // Both specs are EXACTLY, so children are measured against the computed box and not
        // against the parent's original constraints.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(dimen[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dimen[1], MeasureSpec.EXACTLY)
        );
    }

    @VisibleForTesting
    public int getContentWidth() {
        return mContentWidth;
    }

    @VisibleForTesting
    public int getContentHeight() {
        return mContentHeight;
    }

    @Override
    public void onSizeChange(int contentWidth, int contentHeight, int priority) {
        // Zero sizes are rejected so the ratio below never divides by zero. The priority is raised
        // even when the ratio ends up unchanged.
        if (priority >= mMinPriority && contentWidth != 0 && contentHeight != 0) {
            mMinPriority = priority;
            float a1 = (float) mContentWidth / mContentHeight;
            float a2 = (float) contentWidth / contentHeight;
            // A relayout happens only for a real change in ratio. For example, going from 16x9
            // (1.778) to 1920x1080 (1.778) does nothing, while 4x3 (1.333) replaces the size.
            if (Math.abs(a1 - a2) > 0.01f) {
                mContentHeight = contentHeight;
                mContentWidth = contentWidth;
                requestLayout();
            }
        }
    }

    public void resetView() {
        mMinPriority = 0;
        mContentWidth = DEFAULT_WIDTH;
        mContentHeight = DEFAULT_HEIGHT;
        requestLayout();
    }

}
