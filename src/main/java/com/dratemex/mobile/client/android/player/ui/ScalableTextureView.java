/*
 * TextureView that measures itself from a content size and a scale type, and reports that content
 * size to the nearest ancestor that listens for it. Callers push the size through
 * setContentDimensions and the type through either setScaleType overload; each real change
 * requests a layout, and onMeasure passes both to ScalableViewUtils.measureScalableView, which
 * needs a FrameLayout parent. On attach the view registers the first ContentSizeListener up its
 * parent chain and clears it again on detach.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewParent;
import android.widget.ImageView;

public class ScalableTextureView extends TextureView implements ContentSizeBroadcaster {
    private int mContentWidth;
    private int mContentHeight;
    /**
     * FIT_CENTER until a setScaleType overload is called.
     */
    private int mScaleType = ScalableViewUtils.FIT_CENTER;
    private ContentSizeListener mContentSizeListener;

    public ScalableTextureView(final Context context) {
        super(context);
    }

    public ScalableTextureView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableTextureView(final Context context,
                               final AttributeSet attrs,
                               final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ScalableTextureView(final Context context,
                               final AttributeSet attrs,
                               final int defStyleAttr,
                               final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setContentDimensions(final int contentWidth, final int contentHeight) {
        // Negative sizes clamp to 0, so 0 stands for unknown and measuring then resolves the specs
        // against 0.
        final int width = Math.max(0, contentWidth);
        final int height = Math.max(0, contentHeight);
        // Repeating the same size neither notifies the listener nor requests a layout.
        if (mContentWidth == width && mContentHeight == height) return;

        mContentWidth = width;
        mContentHeight = height;
        if (mContentSizeListener != null) {
            mContentSizeListener.onSizeChange(mContentWidth, mContentHeight, 1);
        }
        requestLayout();
    }

    public void setScaleType(@ScalableViewUtils.ScaleType final int scaleType) {
        // Only a new value triggers requestLayout.
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            requestLayout();
        }
    }

    public int getScaleType() {
        return mScaleType;
    }

    public void setScaleType(final ImageView.ScaleType scaleType) {
        // ImageView types map through convertImageScaleType; MATRIX and any other unmapped type
        // become UNSET, which measures like FIT_CENTER.
        setScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    @Override
    public void setSizeListener(ContentSizeListener contentSizeListener) {
        mContentSizeListener = contentSizeListener;

        // A listener set after the size is known gets it replayed at once, but only when both
        // sides are positive.
        if (mContentSizeListener != null && mContentWidth > 0 && mContentHeight > 0) {
            mContentSizeListener.onSizeChange(mContentWidth, mContentHeight, 1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        // The loop returns on the first match, so only the nearest ancestor implementing
        // ContentSizeListener is registered.
        while (parent != null) {
            if (parent instanceof ContentSizeListener) {
                setSizeListener((ContentSizeListener) parent);
                return;
            }
            parent = parent.getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops the ancestor reference so a detached view sends no further size reports.
        setSizeListener(null);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super.onMeasure is not called; setMeasuredDimension below fulfils the measure contract.
        final int[] resultSize = ScalableViewUtils.measureScalableView(this, widthMeasureSpec,
                heightMeasureSpec, mContentWidth, mContentHeight, mScaleType);
        setMeasuredDimension(resultSize[0], resultSize[1]);
    }
}
