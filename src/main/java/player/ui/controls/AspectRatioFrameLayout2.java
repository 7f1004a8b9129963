/*
 * Frame layout that sizes itself to the largest box matching the aspect ratio of reported video
 * content. The content size starts at 16:9. onSizeChange replaces it whenever a report of equal or
 * higher priority carries a ratio differing by more than 0.01. onMeasure hands the stored size to
 * ScalableViewUtils.getMaxContentDimen and forces the result on the layout. resetView returns to
 * 16:9 and lowers the priority floor back to zero.
 */
package player.ui.controls;

import com.dratemex.mobile.client.android.player.ui.ScalableViewUtils;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;


/**
 * Custom view which extends {@link FrameLayout} and measures itself to the aspect ratio of the
 * content size reported through {@link #onSizeChange(int, int, int)}.
 */
public class AspectRatioFrameLayout2 extends FrameLayout implements VideoSizeListener {
    public static final int DEFAULT_HEIGHT = 9;
    public static final int DEFAULT_WIDTH = 16;
    public int mContentHeight;
    public int mContentWidth;
    /**
     * Highest priority accepted so far; reports below it are ignored. It starts at 0.
     */
    public int mMinPriority;

    public AspectRatioFrameLayout2(final Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout2(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout2(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.mContentWidth = DEFAULT_WIDTH;
        this.mContentHeight = DEFAULT_HEIGHT;
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    public int getContentWidth() {
        return mContentWidth;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int[] widthAndHeight = ScalableViewUtils.getMaxContentDimen(widthMeasureSpec, heightMeasureSpec, this.mContentWidth, this.mContentHeight);
        // Both sizes are passed as EXACTLY, so FrameLayout measures to the computed box rather
        // than to the parent's limits.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthAndHeight[0], MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(widthAndHeight[1], MeasureSpec.EXACTLY));
    }

    @Override
    public void onSizeChange(final int width, final int height, final int priority) {
        // Zero sizes are dropped before the ratio division, so mContentHeight never becomes 0.
        if (priority < this.mMinPriority || width == 0 || height == 0) {
            return;
        }
        // The floor is raised even when the ratio then turns out unchanged and no relayout
        // follows.
        this.mMinPriority = priority;
        final float oldAspect = this.mContentWidth / (float) this.mContentHeight;
        final float newAspect = width / (float) height;
        // Example: stored 16x9 gives 1.778 and a 1280x720 report also gives 1.778, so nothing
        // changes; 640x480 gives 1.333, a gap of 0.444, so the size is stored and layout is
        // requested.
        if (Math.abs(oldAspect - newAspect) > 0.01f) {
            this.mContentWidth = width;
            this.mContentHeight = height;
            requestLayout();
        }
    }

    public void resetView() {
        this.mMinPriority = 0;
        this.mContentWidth = DEFAULT_WIDTH;
        this.mContentHeight = DEFAULT_HEIGHT;
        requestLayout();
    }
}
