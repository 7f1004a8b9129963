package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import k.z.d.u_2;
import k.z.d.v;
import k.z.d.w;
import k.z.d.x;

/**
 * A snap helper that aligns the snapped item with the start of the RecyclerView.
 */
public class TopSnapHelper extends x {

    public w mVerticalHelper;
    public w mHorizontalHelper;

    /**
     * Distance is from the view's start edge to the start of the padded area, so the target lines
     * up with the top or left.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.n_2 layoutManager,
            View targetView) {
        int[] out;

        if (layoutManager.h()) {
            w helper = getVerticalHelper(layoutManager);
            int top = helper.e(targetView) - helper.k();
            out = new int[]{0, top};
        } else {
            w helper = getHorizontalHelper(layoutManager);
            int left = helper.e(targetView) - helper.k();
            out = new int[]{left, 0};
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.n_2 layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Picks the first visible item that p1, t1 or s1 returns, in that order, before
            // falling back to the base choice.
            int position = linearLayoutManager.p1();
            if (position != RecyclerView.NO_POSITION) {
                return layoutManager.w(position);
            }
            position = linearLayoutManager.t1();
            if (position != RecyclerView.NO_POSITION) {
                return layoutManager.w(position);
            }
            position = linearLayoutManager.s1();
            if (position != RecyclerView.NO_POSITION) {
                return layoutManager.w(position);
            }
        }

        return super.findSnapView(layoutManager);
    }

    /**
     * The helper is created once and cached, so it stays tied to the first layout manager passed
     * in.
     */
    public w getVerticalHelper(RecyclerView.n_2 layoutManager) {
        if (mVerticalHelper == null) {
            mVerticalHelper = new v(layoutManager);
        }
        return mVerticalHelper;
    }

    public w getHorizontalHelper(RecyclerView.n_2 layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = new u_2(layoutManager);
        }

        return mHorizontalHelper;
    }
}
