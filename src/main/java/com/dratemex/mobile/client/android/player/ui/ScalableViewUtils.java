/*
 * Scale-type constants and the measuring rules shared by the scalable views. Given the parent's
 * measure specs, a content size and a scale type, measureScalableView returns the size a view
 * should take and writes its FrameLayout gravity so the parent positions it. It first gets the
 * largest box the specs allow for the content's aspect ratio from getMaxContentDimen, then keeps,
 * shrinks or grows that box according to the scale type. The two converters translate between
 * these int constants and ImageView.ScaleType.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.VisibleForTesting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ScalableViewUtils {
    /**
     * The converters map FIT_XY through CENTER_INSIDE to the same-named ImageView types;
     * BOTTOM_CROP has no ImageView counterpart, and UNSET is measured like FIT_CENTER.
     */
    public static final int UNSET = 0x0000;
    public static final int FIT_XY = 0x0001;
    public static final int FIT_START = 0x0002;
    public static final int FIT_END = 0x0003;
    public static final int FIT_CENTER = 0x0004;
    public static final int CENTER = 0x0005;
    public static final int CENTER_CROP = 0x0006;
    public static final int BOTTOM_CROP = 0x0007;
    public static final int CENTER_INSIDE = 0x0008;

    @SuppressWarnings("WeakerAccess")
    public static final float RATIO_THRESHOLD = 0.01f;

    /**
     * Lets lint flag ints outside this set; with SOURCE retention nothing of it remains at
     * runtime.
     */
    @IntDef({
            UNSET,
            FIT_XY,
            FIT_START,
            FIT_END,
            FIT_CENTER,
            CENTER,
            CENTER_CROP,
            BOTTOM_CROP,
            CENTER_INSIDE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType {
    }

    private ScalableViewUtils() {
    }

    @ScaleType
    public static int convertImageScaleType(final ImageView.ScaleType scaleType) {
        // A null argument throws NullPointerException from the enum switch; MATRIX and any other
        // unmapped type fall to UNSET.
        switch (scaleType) {
            case FIT_XY:
                return FIT_XY;
            case FIT_START:
                return FIT_START;
            case FIT_END:
                return FIT_END;
            case FIT_CENTER:
                return FIT_CENTER;
            case CENTER:
                return CENTER;
            case CENTER_INSIDE:
                return CENTER_INSIDE;
            case CENTER_CROP:
                return CENTER_CROP;
            default:
                return UNSET;
        }
    }

    public static ImageView.ScaleType convertMeasuredScaleType(@ScaleType final int measuredScaleType) {
        // UNSET, BOTTOM_CROP and unknown values have no ImageView type and give null, so callers
        // must handle null.
        switch (measuredScaleType) {
            case FIT_XY:
                return ImageView.ScaleType.FIT_XY;
            case FIT_START:
                return ImageView.ScaleType.FIT_START;
            case FIT_END:
                return ImageView.ScaleType.FIT_END;
            case FIT_CENTER:
                return ImageView.ScaleType.FIT_CENTER;
            case CENTER:
                return ImageView.ScaleType.CENTER;
            case CENTER_CROP:
                return ImageView.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return null;
        }
    }

    public static int[] measureScalableView(final View viewToMeasure,
                                            final int widthMeasureSpec,
                                            final int heightMeasureSpec,
                                            final int videoWidth,
                                            final int videoHeight,
                                            @ScaleType final int measureScaleType) {
        // Gravity is written into FrameLayout.LayoutParams below, so any other parent is rejected
        // before that cast.
        if (!(viewToMeasure.getParent() instanceof FrameLayout)) {
            throw new IllegalStateException("Parent must be a FrameLayout");
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewToMeasure.getLayoutParams();
        // Negative sizes count as unknown, the same as 0.
        int contentWidth = videoWidth >= 0 ? videoWidth : 0;
        int contentHeight = videoHeight >= 0 ? videoHeight : 0;
        int gravity;

        // Fast-pass. We are missing video dimensions, so exit early.
        if (contentWidth == 0 || contentHeight == 0) {
            // With either side unknown, resolveSize against 0 gives the spec size for EXACTLY and
            // 0 for AT_MOST or UNSPECIFIED; the gravity is left as it was.
            return new int[]{
                    View.resolveSize(contentWidth, widthMeasureSpec),
                    View.resolveSize(contentHeight, heightMeasureSpec),
            };
        }

        // Only FIT_START, FIT_END and BOTTOM_CROP pin the view to an edge; every other type,
        // CENTER_CROP included, is centred, so an oversized crop box overflows equally on both
        // sides.
        switch (measureScaleType) {
            case FIT_START:
                gravity = Gravity.TOP | Gravity.START;
                break;
            case FIT_END:
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case BOTTOM_CROP:
                gravity = Gravity.BOTTOM;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Ideal case. We are not given any bounds so return intrinsic size and quit early
        if (widthMode == View.MeasureSpec.UNSPECIFIED
                && heightMode == View.MeasureSpec.UNSPECIFIED) {
            // With no bounds the content keeps its intrinsic size whatever the scale type.
            lp.gravity = gravity;
            return new int[]{contentWidth, contentHeight};
        }

        // Get max content dimensions that we can show.
        final int[] detectedDimen = getMaxContentDimen(widthMeasureSpec, heightMeasureSpec,
                contentWidth, contentHeight);
        int maxWidth = detectedDimen[0];
        int maxHeight = detectedDimen[1];

        // Ratio check to reduce risk of rounding errors
        if (maxHeight != 0) {
            // The maxHeight != 0 guard avoids dividing by zero. CENTER and CENTER_INSIDE are
            // excluded from this shortcut because they keep the intrinsic size, which can differ
            // from a box of the same ratio.
            float videoRatio = (float) contentWidth / contentHeight;
            float maxRatio = (float) maxWidth / maxHeight;

            if (Math.abs(videoRatio - maxRatio) < RATIO_THRESHOLD
                    && measureScaleType != CENTER
                    && measureScaleType != CENTER_INSIDE) {
                lp.gravity = gravity;
                return new int[]{maxWidth, maxHeight};
            }
        }

        switch (measureScaleType) {
            // Default is to fit inside (aka fit center), but we need to check if resulting height is
            // beyond max bounds and set output size appropriately.
            case UNSET:
            case FIT_START:
            case FIT_END:
            case FIT_CENTER:
                if (widthMode == View.MeasureSpec.EXACTLY
                        && heightMode == View.MeasureSpec.EXACTLY) {
                    // Both sides exact: fit by width, or by height if that overflows. E.g.
                    // 1920x1080 in an exact 1080x1920 box gives fitHeight round(607.5) = 608,
                    // which fits, so the result is 1080x608.
                    int fitHeight = Math.round(maxWidth / (float) contentWidth * contentHeight);
                    if (fitHeight > maxHeight) {
                        maxWidth = Math.round(contentWidth * ((float) maxHeight / contentHeight));
                    } else {
                        maxHeight = fitHeight;
                    }
                } else if (widthMode != View.MeasureSpec.UNSPECIFIED) {
                    // Width bounded: height follows from width, and only an AT_MOST height caps
                    // it, in which case width is recomputed from the cap; an EXACTLY or
                    // UNSPECIFIED height simply takes fitHeight.
                    int fitHeight = Math.round(maxWidth / (float) contentWidth * contentHeight);
                    if (heightMode == View.MeasureSpec.AT_MOST && fitHeight > maxHeight) {
                        maxWidth = Math.round(contentWidth * ((float) maxHeight / contentHeight));
                    } else {
                        maxHeight = fitHeight;
                    }
                } else if (heightMode != View.MeasureSpec.UNSPECIFIED) {
                    // Height bounded, mirrored: width follows from height, and only an AT_MOST
                    // width can cap it.
                    int fitWidth = Math.round(maxHeight / (float) contentHeight * contentWidth);
                    if (widthMode == View.MeasureSpec.AT_MOST && fitWidth > maxWidth) {
                        maxHeight = Math.round(contentHeight * ((float) maxWidth / contentWidth));
                    } else {
                        maxWidth = fitWidth;
                    }
                } else {
                    maxWidth = contentWidth;
                    maxHeight = contentHeight;
                }
                break;
            // Center is always intrinsic dimensions
            case CENTER:
                // Intrinsic size may exceed the box; centre gravity keeps it balanced around the
                // middle.
                maxWidth = contentWidth;
                maxHeight = contentHeight;
                break;
            // FIT_XY is the only scale type that does not respect aspect ratio
            case FIT_XY:
                // With one side unbounded, that side is derived from the other through the content
                // ratio; otherwise the full box is kept regardless of ratio.
                if (widthMode == View.MeasureSpec.UNSPECIFIED) {
                    maxWidth = Math.round(contentWidth * ((float) maxHeight / contentHeight));
                } else if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                    maxHeight = Math.round(contentHeight * ((float) maxWidth / contentWidth));
                }
                break;
            // Crop is when we fit the outside bounds and maintain aspect ratio. Therefore
            // we need to make sure one is completely filled while the other overflows.
            case CENTER_CROP:
            case BOTTOM_CROP:
                // Cross-multiplied ratio test avoids float division. E.g. 1920x1080 in 1080x1920:
                // 1920*1920 > 1080*1080, so the height is kept and width becomes
                // round(1920*1920/1080) = 3413, giving 3413x1920.
                if (contentWidth * maxHeight > maxWidth * contentHeight) {
                    maxWidth = Math.round(contentWidth * ((float) maxHeight / contentHeight));
                } else {
                    maxHeight = Math.round(contentHeight * ((float) maxWidth / contentWidth));
                }
                break;
            // Center inside is always smaller or equal to intrinsic dimensions
            case CENTER_INSIDE:
                // Content that fits keeps its size; larger content scales by the smaller ratio,
                // e.g. 1920x1080 in 960x960 scales by min(0.5, 0.889) = 0.5 to 960x540.
                if (contentWidth <= maxWidth && contentHeight <= maxHeight) {
                    maxWidth = contentWidth;
                    maxHeight = contentHeight;
                } else {
                    final float scale = Math.min(maxWidth / (float) contentWidth,
                            maxHeight / (float) contentHeight);
                    maxWidth = Math.round(contentWidth * scale);
                    maxHeight = Math.round(contentHeight * scale);
                }
                break;
            default:
                // Reached only for ints outside the ScaleType set, since every constant has a case
                // above.
                throw new UnsupportedOperationException("ScaleType not supported");
        }

        // Gravity is set only on paths that size from known content.
        lp.gravity = gravity;
        return new int[]{maxWidth, maxHeight};
    }

    /**
     * Helper method that can figure out max content dimensions when parent sets a specific mode.
     */
    @VisibleForTesting
    public static int[] getMaxContentDimen(final int widthMeasureSpec,
                                           final int heightMeasureSpec,
                                           final int contentWidth,
                                           final int contentHeight) {
        int maxWidth;
        int maxHeight;
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // One EXACTLY side is taken as is and the other follows the content ratio, capped by an
        // AT_MOST size; e.g. height EXACTLY 500, width AT_MOST 1000, content 1920x1080 gives width
        // round(888.9) = 889, under the cap, so 889x500.
        if (widthMode != View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
            maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            maxWidth = Math.round(maxHeight * (float) contentWidth / contentHeight);

            if (widthMode == View.MeasureSpec.AT_MOST) {
                int maxParentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                maxWidth = Math.min(maxWidth, maxParentWidth);
            }
        } else if (heightMode != View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            maxHeight = Math.round(maxWidth * (float) contentHeight / contentWidth);

            if (heightMode == View.MeasureSpec.AT_MOST) {
                int maxParentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                maxHeight = Math.min(maxHeight, maxParentHeight);
            }
        } else if (heightMode == View.MeasureSpec.AT_MOST && widthMode == View.MeasureSpec.AT_MOST) {
            // First pass through AT_MOST to check if scaling width fits in parent's height.
            maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            maxHeight = Math.round(maxWidth * (float) contentHeight / contentWidth);
            int maxParentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            // Second pass to check other scenario: if scaling height fits in parent's width.
            if (maxHeight > maxParentHeight) {
                // Example: width AT_MOST 1000, height AT_MOST 400, content 1920x1080: the first
                // pass gives height round(562.5) = 563, over 400, so height becomes 400 and width
                // round(711.1) = 711.
                maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                maxWidth = Math.round(maxHeight * (float) contentWidth / contentHeight);
            }
        } else {
            // Remaining cases (both EXACTLY, both UNSPECIFIED, or AT_MOST with UNSPECIFIED) take
            // each spec size, or the content size for an UNSPECIFIED side, with no ratio applied.
            maxWidth = widthMode != View.MeasureSpec.UNSPECIFIED
                    ? View.MeasureSpec.getSize(widthMeasureSpec) : contentWidth;
            maxHeight = heightMode != View.MeasureSpec.UNSPECIFIED
                    ? View.MeasureSpec.getSize(heightMeasureSpec) : contentHeight;
        }

        return new int[]{maxWidth, maxHeight};
    }
}
