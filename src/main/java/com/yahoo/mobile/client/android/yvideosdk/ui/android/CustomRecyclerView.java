package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    public static final String TAG = "CustomRecyclerView";

    public boolean mVerticalScrollingEnabled = true;
    public boolean mHorizontalScrollingEnabled = true;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Which flag applies depends on orientation: the vertical flag is used only in portrait
        // and the horizontal flag only in landscape.
        final int orientation = getContext().getResources().getConfiguration().orientation;
        if (isVerticalScrollingEnabled() && orientation == Configuration.ORIENTATION_PORTRAIT) {
            return super.onInterceptTouchEvent(event);
        } else if (isHorizontalScrollingEnabled() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return super.onInterceptTouchEvent(event);
        }
        // Any other orientation, or a disabled axis, never intercepts, so touches go on to the
        // children.
        return false;
    }

    /**
     * Enable vertical scrolling states. Internally, when the scrolling is disabled, this view returns 0 as the scroll range.
     */
    public void enableVerticalScrolling(boolean enable) {
        mVerticalScrollingEnabled = enable;
    }

    /**
     * Enable horizontal scrolling states. Internally, when the scrolling is disabled, this view returns 0 as the scroll range.
     */
    public void enableHorizontalScrolling(boolean enable) {
        mHorizontalScrollingEnabled = enable;
    }


    /**
     * @return True if the vertical scrolling is enabled.  Otherwise false.
     */
    public boolean isVerticalScrollingEnabled() {
        return mVerticalScrollingEnabled;
    }

    /**
     * @return True if the horizontal scrolling is enabled.  Otherwise false.
     */
    public boolean isHorizontalScrollingEnabled() {
        return mHorizontalScrollingEnabled;
    }

    /**
     * A range of 0 means the scrollbar and the scroll math see nothing to scroll on this axis.
     */
    @Override
    public int computeHorizontalScrollRange() {
        if (isHorizontalScrollingEnabled()) {
            return super.computeHorizontalScrollRange();
        } else {
            return 0;
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        if (isVerticalScrollingEnabled()) {
            return super.computeVerticalScrollRange();
        } else {
            return 0;
        }
    }
}
