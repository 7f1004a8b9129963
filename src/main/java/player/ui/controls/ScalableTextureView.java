/*
 * Texture view that measures itself from the video size and a scale type through
 * ScalableViewUtils.measureScalableView. On attach it registers the nearest ancestor that is a
 * VideoSizeListener, and on detach it clears that listener. The scale type starts at 4 and can
 * also be set from an ImageView.ScaleType.
 */
package player.ui.controls;

import com.dratemex.mobile.client.android.player.ui.ScalableViewUtils;
import android.content.Context;
import android.view.TextureView;
import android.view.ViewParent;
import android.widget.ImageView;


/**
 * Custom view which extends {@link TextureView} and includes support for scaleType
 */
public class ScalableTextureView extends TextureView {
    public int scaleType = 4;
    public int videoWidth;
    public int videoHeight;

    public VideoSizeListener sizeListener;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public int getScaleType() {
        return this.scaleType;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent view = this.getParent();
        // Walks up the ViewParent links and stops at the first match, so only the nearest
        // listening ancestor, such as an AspectRatioFrameLayout2, is used.
        while (view != null) {
            if (view instanceof VideoSizeListener) {
                setSizeListener((VideoSizeListener) view);
                break;
            }
            view = view.getParent();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the reference to the former ancestor once the view leaves the window.
        setSizeListener(null);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int[] dimens = ScalableViewUtils.measureScalableView(this, widthMeasureSpec, heightMeasureSpec, this.videoWidth, this.videoHeight, this.scaleType);
        setMeasuredDimension(dimens[0], dimens[1]);
    }

    public void setScaleType(final ImageView.ScaleType scaleType) {
        // Converts the ImageView.ScaleType to its int form through ScalableViewUtils, then relies
        // on the int setter to skip equal values.
        setScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setScaleType(final int scaleType) {
        // An equal value returns without a relayout.
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            requestLayout();
        }
    }

    public void setSizeListener(final VideoSizeListener sizeListener) {
        this.sizeListener = sizeListener;
        // A known size is pushed at once with priority 1, so a newly set listener does not wait
        // for the next report; zero sizes are skipped, matching the listener's own check.
        if (sizeListener != null && this.videoWidth > 0 && this.videoHeight > 0) {
            sizeListener.onSizeChange(this.videoWidth, this.videoHeight, 1);
        }
    }
}
