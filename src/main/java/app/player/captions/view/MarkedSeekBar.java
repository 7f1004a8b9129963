/*
 * Draws a seek bar itself: a track centered vertically at a set thickness, optional marker
 * rectangles from a MarkerSource, and an optional thumb. The constructor reads colors, drawables
 * and sizes from layout attributes, falls back to theme attributes and then to packaged resources,
 * and builds a layered progress drawable when none is configured. onDraw asks the marker source
 * for positions on every draw, so callers change markers by passing a new source to
 * setAdBreaksManager, which triggers a redraw.
 */
package app.player.captions.view;

import com.dratemex.mobile.client.android.player.ui.R;
import com.dratemex.mobile.client.android.player.ui.widget.ResourceResolver;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil$ContentDescription;

import player.ui.controls.DrawableResources;

import java.util.List;

/**
 * A seek bar with markers
 */
public class MarkedSeekBar extends AppCompatSeekBar {
    /**
     * Color for markers not yet passed; markerColorPassed is used once MarkerSource.isPassed
     * returns true.
     */
    public int markerColor;

    private void setMarkerColor(int markerColor) {
        this.markerColor = markerColor;
    }

    public int markerColorPassed;

    private void setMarkerColorPassed(int markerColorPassed) {
        this.markerColorPassed = markerColorPassed;
    }

    public Paint markerPaint;

    private void setMarkerPaint(Paint markerPaint) {
        this.markerPaint = markerPaint;
    }

    public boolean drawThumb;

    /**
     * Track height in pixels; onDraw reshapes the progress drawable to this height on every draw.
     */
    public int progressThickness;

    private void setProgressThickness(int progressThickness) {
        this.progressThickness = progressThickness;
    }

    public int markerWidth;

    private void setMarkerWidth(int markerWidth) {
        this.markerWidth = markerWidth;
    }

    public MarkerSource markerSource;

    /**
     * Represents a source of data about markers
     */
    public interface MarkerSource {

        /**
         * Returns positions of markers on the seek bar
         */
        List<Integer> getMarkers();

        /**
         * Returns true if given marker has already been passed
         */
        boolean isPassed(Integer position);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Change background, progress and thumb drawable
     */
    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarkedSeekBar);
        int progressDrawableRes = 0;
        int thumbDrawableRes = 0;
        try {
            // A zero result means the theme does not define the attribute, so a packaged color
            // resource is used instead; the layout attribute read below still wins over both.
            int defaultMarkerColor = ResourceResolver.resolveThemeResourceId(context.getTheme(), R.attr.markerColor);
            if (defaultMarkerColor == 0)
                defaultMarkerColor = R.color.yahoo_videosdk_chrome_ad_break_marker;

            int defaultMarkerPassedColor =
                    ResourceResolver.resolveThemeResourceId(context.getTheme(), R.attr.markerColorPassed);

            if (defaultMarkerPassedColor == 0)
                defaultMarkerPassedColor = R.color.yahoo_videosdk_chrome_ad_break_marker_passed;

            int defaultProgressDrawable = ResourceResolver.resolveThemeResourceId(context.getTheme(), R.attr.progressDrawable);

            setMarkerColor(a.getColor(R.styleable.MarkedSeekBar_markerColor, resources.getColor(defaultMarkerColor)));
            setMarkerColorPassed(a.getColor(R.styleable.MarkedSeekBar_markerColorPassed, resources.getColor(defaultMarkerPassedColor)));
            // Stays 0 when neither the layout nor the theme names a progress drawable, and the
            // constructor then builds one in code further down.
            progressDrawableRes = a.getResourceId(R.styleable.MarkedSeekBar_progressDrawable, defaultProgressDrawable);
            thumbDrawableRes = a.getResourceId(R.styleable.MarkedSeekBar_thumbDrawable, DrawableResources.yahoo_videosdk_background_chrome_seekbar_thumb);
            setDrawThumb(a.getBoolean(R.styleable.MarkedSeekBar_drawThumb, true));
            setProgressThickness(a.getDimensionPixelSize(R.styleable.MarkedSeekBar_progressDrawableHeight, resources.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_thickness)));

            setMarkerWidth(a.getDimensionPixelSize(R.styleable.MarkedSeekBar_markerWidth, resources.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_marker_width)));

        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws; every value
            // needed later has already been copied into locals or fields.
            a.recycle();
        }

        setMarkerPaint(new Paint());
        markerPaint.setStyle(Paint.Style.FILL);

        setThumb(resources.getDrawable(thumbDrawableRes));

        if (progressDrawableRes == 0) {
            Resources.Theme theme = getContext().getTheme();
            int mProgressColor = ResourceResolver.resolveThemeResourceId(theme, R.attr.progressColor);
            int mProgressSecondaryColor = ResourceResolver.resolveThemeResourceId(theme, R.attr.progressSecondaryColor);
            if (0 == mProgressColor) {
                mProgressColor = R.color.vdms_progress;
            }
            if (0 == mProgressSecondaryColor) {
                mProgressSecondaryColor = R.color.vdms_secondary_progress;
            }
            ClipDrawable primaryClip = createClipDrawable(mProgressColor);
            ClipDrawable secondaryClip = createClipDrawable(mProgressSecondaryColor);

            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(5);
            background.setColor(getResources().getColor(R.color.vdms_progress_background));
            // The background sits at the bottom and primary progress on top. The ids let
            // ProgressBar find the layers whose clip level it sets from progress and secondary
            // progress.
            LayerDrawable layer = new LayerDrawable(
                    new Drawable[]{background, secondaryClip, primaryClip});
            layer.setId(0, android.R.id.background);
            layer.setId(1, android.R.id.secondaryProgress);
            layer.setId(2, android.R.id.progress);
            setProgressDrawable(layer);
        } else {
            setProgressDrawable(resources.getDrawable(progressDrawableRes));
        }

        // With split track off, the track is not cut out around the thumb.
        setSplitTrack(false);

        // Layout previews get sample markers from AdBreakMarkers, so the bar shows markers without
        // a real source.
        if (isInEditMode()) {
            setAdBreaksManager(new AdBreakMarkers(this));
        }

        UIAccessibilityUtil.notifyUserForAction(this, UIAccessibilityUtil$ContentDescription.SEEK_BAR);
    }

    /**
     * Takes a color resource id, not a color value. The returned ClipDrawable shows a
     * left-anchored share of a rectangle with 5-pixel rounded corners, and that share grows with
     * its level, which is how the progress layers fill from the left.
     */
    public final ClipDrawable createClipDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(5);

        final int colorRes =
                getResources().getColor(color);

        gradientDrawable.setColor(colorRes);

        return new ClipDrawable(gradientDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: a 48-pixel-high view with a 4-pixel track gives 24 - 2 = 22, so the track spans
        // pixels 22 to 26.
        int verticalOffset = getHeight()/2 - progressThickness/2;

        Drawable d = getProgressDrawable();
        Rect b = d.getBounds();
        // Keeps the current left and right edges and changes only the vertical extent.
        d.setBounds(b.left, verticalOffset, b.right, verticalOffset + progressThickness);

        Drawable progressDrawable = getProgressDrawable();

        if (progressDrawable != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            progressDrawable.draw(canvas);
            canvas.restore();
        }

        if (markerSource != null) {
            List<Integer> markerPositions = markerSource.getMarkers();

            if (markerPositions != null) {
                for (int i = 0; i < markerPositions.size(); i++) {
                    Integer marker = markerPositions.get(i);
                    markerPaint.setColor(markerSource.isPassed(marker) ? markerColorPassed : markerColor);
                    // Example: with max 100, marker 30 and a 600-pixel-wide track, the marker
                    // starts 180 pixels in, plus the left padding. A max of 0 or less puts every
                    // marker at the left edge instead of dividing by zero.
                    int offset = getMax() <= 0 ? 0 : (int) ((float) marker / getMax() * b.width());
                    offset += getPaddingLeft();
                    canvas.drawRect(offset, b.top, offset + markerWidth, b.bottom, markerPaint);
                }
            }
        }

        if (drawThumb) {
            Drawable thumb = getThumb();
            if (thumb != null) {
                canvas.save();
                // Shifting left by the thumb offset lets the thumb extend past the ends of the
                // track.
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                thumb.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * With a null source only the track and thumb are drawn; invalidate makes the new markers
     * appear on the next frame.
     */
    public void setAdBreaksManager(MarkerSource markerSource) {
        this.markerSource = markerSource;
        invalidate();
    }

    /**
     * Does not invalidate, so a change shows only at the next redraw.
     */
    public void setDrawThumb(boolean drawThumb) {
        this.drawThumb = drawThumb;
    }
}
