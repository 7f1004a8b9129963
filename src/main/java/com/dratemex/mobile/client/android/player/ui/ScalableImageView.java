/*
 * Image view that sizes itself to its drawable's aspect ratio under a chosen measure scale type,
 * while drawing the drawable stretched to fill whatever bounds that produces. Each measure pass
 * reads the drawable's intrinsic size and hands it, with the parent's specs and the stored measure
 * scale type, to ScalableViewUtils.measureScalableView, which also sets the gravity the parent
 * FrameLayout uses to place the view.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An extension of {@link AppCompatImageView} that respects a measure scale type which
 * allows each scale type to use expected measurement rules.
 */
public class ScalableImageView extends AppCompatImageView {
    private final static String TAG = "ScalableImageView";
    /**
     * Starts at 0, which is ScalableViewUtils.UNSET and is measured the same way as FIT_CENTER.
     */
    private int mMeasureScaleType;

    public ScalableImageView(final Context context) {
        super(context);
        init();
    }

    public ScalableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScalableImageView(final Context context, final AttributeSet attrs,
                             final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Set through super so the drawable fills the view's bounds by default, leaving aspect
        // handling to onMeasure.
        super.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void setScaleType(final ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    public void setMeasureScaleType(@ScalableViewUtils.ScaleType final int measureScaleType) {
        // Repeating the current value skips requestLayout; only a new value forces a fresh
        // measure.
        if (mMeasureScaleType != measureScaleType) {
            mMeasureScaleType = measureScaleType;
            requestLayout();
        }
    }

    public void setMeasureScaleType(final ImageView.ScaleType scaleType) {
        setMeasureScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super still runs, but its measured size is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int intrinsicWidth = 0;
        int intrinsicHeight = 0;

        final Drawable d = getDrawable();
        // Without a drawable the size stays 0x0, which sends the utility down its early exit that
        // resolves both specs against 0.
        if (d != null) {
            intrinsicWidth = d.getIntrinsicWidth();
            intrinsicHeight = d.getIntrinsicHeight();
        }
        final int[] resultSize = ScalableViewUtils.measureScalableView(this, widthMeasureSpec,
                heightMeasureSpec, intrinsicWidth, intrinsicHeight, mMeasureScaleType);
        setMeasuredDimension(resultSize[0], resultSize[1]);
    }
}
