/*
 * Snaps a RecyclerView so the chosen item's leading edge lines up with the list's start padding.
 * findSnapView picks the target item, and calculateDistanceToFinalSnap returns the scroll needed
 * to move that item's start to the padded start, on the y axis for vertical layouts and the x axis
 * otherwise. Each orientation helper is created lazily on first use and reused after that.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;

/**
 * A snap helper that aligns the snapped item with the start of the RecyclerView.
 */
public class TopSnapHelper extends LinearSnapHelper {

    /**
     * Set only when null, so once created it stays tied to the first layout manager passed to
     * getVerticalHelper.
     */
    public OrientationHelper mVerticalHelper;
    public OrientationHelper mHorizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager,
            View targetView) {
        int[] out;

        if (layoutManager.canScrollVertically()) {
            OrientationHelper helper = getVerticalHelper(layoutManager);
            // Example: a decorated start of 150 px with 40 px top padding gives 110, so scrolling
            // by 110 brings the item flush with the padding; an item partly above the padding
            // gives a negative value.
            int top = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
            out = new int[]{0, top};
        } else {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            int left = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
            // The horizontal case mirrors the vertical one, leaving the y distance at zero.
            out = new int[]{left, 0};
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Picks the first completely visible, the last visible or the first visible item, in
            // that order, before falling back to the base choice.
            int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (position != RecyclerView.NO_POSITION) {
                return layoutManager.findViewByPosition(position);
            }
            position = linearLayoutManager.findLastVisibleItemPosition();
            if (position != RecyclerView.NO_POSITION) {
                return layoutManager.findViewByPosition(position);
            }
            position = linearLayoutManager.findFirstVisibleItemPosition();
            if (position != RecyclerView.NO_POSITION) {
                return layoutManager.findViewByPosition(position);
            }
        }

        // Layout managers that are not linear, or a linear one with no visible item, fall back to
        // LinearSnapHelper's own choice.
        return super.findSnapView(layoutManager);
    }

    public OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    public OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return mHorizontalHelper;
    }
}
