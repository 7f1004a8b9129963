package com.dratemex.mobile.client.android.player.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.player.ui.R;

/**
 * A {@link FrameLayout} that resizes itself to match a specified aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    private static final float DEFAULT_ASPECT_RATIO = 16f / 9;

    private static final long ANIMATION_DURATION = 800L;

    /**
     * Zero means no ratio is set, and onMeasure then keeps the normal FrameLayout size.
     */
    private float videoAspectRatio;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) public AspectRatioFrameLayout(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
        try {
            float aspectRatio = a.getFloat(R.styleable.AspectRatioFrameLayout_aspectRatio,
                    DEFAULT_ASPECT_RATIO);
            setAspectRatio(aspectRatio);
        } finally {
            a.recycle();
        }
    }

    /**
     * <p>Sets the video aspect ratio for this view. The aspect ratio is defined as the ratio of
     * the width to the height.
     * <p>The layout's size is constrained to match the video's aspect ratio so that the largest
     * possible size is achieved without distorting the video's aspect ratio. Note that the
     * layout's size is further constrained by the size constraints imposed by its parent.
     *
     * @param widthHeightRatio The width to height ratio.
     */
    public void setAspectRatio(float widthHeightRatio) {
        // Exact float comparison; skipping equal values avoids needless relayout during animation.
        if (videoAspectRatio != widthHeightRatio) {
            videoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    /**
     * Animate the aspect ratio to the new desired value.
     *
     * @param widthHeightRatio The new width to height ratio.
     */
    public void animateToAspectRatio(float widthHeightRatio) {
        animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each step moves toward the target from the already updated ratio, so the curve
                // eases faster than the fraction alone; the end action snaps to the exact target.
                float percentage = valueAnimator.getAnimatedFraction();
                float delta = ((widthHeightRatio - videoAspectRatio) * percentage);
                setAspectRatio(videoAspectRatio + delta);
            }
        }).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Clears the listener so a later animate() on this view does not keep changing the
                // ratio.
                animate().setUpdateListener(null);
                setAspectRatio(widthHeightRatio);
            }
        }).setDuration(ANIMATION_DURATION)
                .start();
    }

    public float getAspectRatio() {
        return videoAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero ratio would otherwise divide by zero when deriving the height.
        if (videoAspectRatio == 0) {
            // Aspect ratio not set.
            return;
        }

        int width;
        int height;
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            // The parent constrains the width; derive the height from it.
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
                // The parent has provided a very specific height for this view. Because we cannot be
                // sure if we are going to be able to match the aspect ratio provided, fall back to
                // just covering the given height.
                height = View.MeasureSpec.getSize(heightMeasureSpec);
            } else {
                // The parent doesn't require a very specific height. Use the aspect ratio to determine it.
                height = (int) (width / videoAspectRatio);
                if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
                    height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
                }
            }
        } else if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            // The width is unconstrained; derive it from the height.
            height = View.MeasureSpec.getSize(heightMeasureSpec);
            if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
                // The parent has provided a very specific width for this view. Because we cannot be
                // sure if we are going to be able to match the aspect ratio provided, fall back to
                // just covering the given width.
                width = View.MeasureSpec.getSize(widthMeasureSpec);
            } else {
                // The parent doesn't require a very specific width. Use the aspect ratio to determine it.
                width = (int) (height * videoAspectRatio);
            }
        } else {
            // Neither dimension is constrained by the parent. Keep the default measurement.
            return;
        }

        // Measures again with exact specs so children are laid out at the derived size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
