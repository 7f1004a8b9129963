/*
 * Draws its image with FIT_XY but measures its own size with ScalableViewUtils, using the
 * drawable's intrinsic size and the measureScaleType code.
 */
package player.ui.controls;

import com.dratemex.mobile.client.android.player.ui.ScalableViewUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;


public class MeasureScaleImageView extends AppCompatImageView {
    /**
     * Code from ScalableViewUtils.convertImageScaleType; it affects only measuring, not how the
     * image is drawn.
     */
    public int measureScaleType;

    public MeasureScaleImageView(Context context) {
        super(context);
        super.setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super.onMeasure is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();

        int finalWidth;
        int finalHeight;
        // With no drawable, 0x0 is passed as the intrinsic size.
        int iw = d == null ? 0 : d.getIntrinsicWidth();
        int ih = d == null ? 0 : d.getIntrinsicHeight();
        int[] measureResults = ScalableViewUtils.measureScalableView(this, widthMeasureSpec, heightMeasureSpec, iw, ih, this.measureScaleType);
        finalWidth = measureResults[0];
        finalHeight = measureResults[1];

        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    public void setMeasureScaleType(ScaleType scaleType) {
        int st = ScalableViewUtils.convertImageScaleType(scaleType);
        setMeasureScaleType(st);
    }

    public void setMeasureScaleType(int scaleType) {
        // Layout is requested only when the code actually changes.
        if (this.measureScaleType != scaleType) {
            this.measureScaleType = scaleType;
            requestLayout();
        }
    }
}
