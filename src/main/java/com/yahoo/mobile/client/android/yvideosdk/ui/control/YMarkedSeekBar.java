/*
 * Draws a seek bar whose track has a fixed pixel thickness, centred vertically, and whose thumb is
 * drawn only when enabled. Each constructor runs init, which reads the styled attributes and falls
 * back to library resources for any value not set, then installs the track and thumb drawables on
 * the SeekBar. onDraw overrides the superclass drawing without calling it: it resizes the progress
 * drawable's bounds, then calls drawTrack and, when the flag is set, drawThumb. Each of these
 * translates the canvas by the padding before drawing.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * An extension of {@link android.widget.SeekBar} with a configurable track thickness
 * and an optional thumb.
 */
public class YMarkedSeekBar extends SeekBar {

    public int mMarkerWidth;
    public int mProgressThickness;
    public int mMarkerColor;
    public int mMarkerColorPassed;
    public Drawable mThumbDrawable;
    public Paint mMarkerPaint;
    public boolean mDrawThumb;

    public YMarkedSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public YMarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public YMarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        // attrs is null for the one-argument constructor; the second argument of each getter below
        // is used whenever an attribute is not set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YMarkedSeekBar);

        setMarkerColor(a.getColor(R.styleable.YMarkedSeekBar_markerColor, res.getColor(R.color.yahoo_videosdk_chrome_ad_break_marker)));
        setMarkerColorPassed(a.getColor(R.styleable.YMarkedSeekBar_markerColorPassed, res.getColor(R.color.yahoo_videosdk_chrome_ad_break_marker_passed)));

        int progressDrawable = a.getResourceId(R.styleable.YMarkedSeekBar_progressDrawable, R.drawable.yahoo_videosdk_background_chrome_progress_normal);
        int thumbDrawable = a.getResourceId(R.styleable.YMarkedSeekBar_thumbDrawable, R.drawable.yahoo_videosdk_background_chrome_seekbar_thumb);

        setDrawThumb(a.getBoolean(R.styleable.YMarkedSeekBar_drawThumb, true));

        setProgressThickness(a.getDimensionPixelSize(R.styleable.YMarkedSeekBar_progressDrawableHeight, res.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_thickness)));

        setMarkerWidth(a.getDimensionPixelSize(R.styleable.YMarkedSeekBar_markerWidth, res.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_marker_width)));

        // Recycled only after every attribute has been read, because the TypedArray must not be
        // used after this call.
        a.recycle();

        Paint markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.FILL);
        setMarkerPaint(markerPaint);

        // Goes through setThumbDrawable, which also passes it to SeekBar.setThumb, so the
        // superclass sets the thumb bounds that drawThumb later draws.
        setThumbDrawable(res.getDrawable(thumbDrawable));

        setProgressDrawable(res.getDrawable(progressDrawable));

        // Turning split track off stops the platform from cutting a gap in the track around the
        // thumb.
        setSplitTrack(false);
    }

    /**
     * Maps a time to a pixel offset as millis / max * width, truncated to int. For max 60000,
     * width 300 and millis 15000 the result is 75. A max of zero or less returns 0 before any
     * division happens.
     */
    private float millisToLeftOffset(float millis, float width) {
        if(getMax() <= 0) {
            return 0;
        }

        return (int) (millis / getMax() * width);
    }


    private void setMarkerColor(int markerColor) {
        mMarkerColor = markerColor;
    }

    private void setMarkerColorPassed(int markerColorPassed) {
        mMarkerColorPassed = markerColorPassed;
    }

    private void setMarkerPaint(Paint markerPaint) {
        mMarkerPaint = markerPaint;
    }

    private void setMarkerWidth(int markerWidth) {
        mMarkerWidth = markerWidth;
    }

    private void setProgressThickness(int thickness) {
        mProgressThickness = thickness;
    }

    private void setThumbDrawable(Drawable thumbDrawable) {
        mThumbDrawable = thumbDrawable;
        if(mThumbDrawable != null) {
            setThumb(mThumbDrawable);
        }
    }

    /**
     * The save and restore pair keeps the translation from shifting later drawing on the same
     * canvas. Nothing is drawn when no thumb drawable was set.
     */
    public void drawThumb(Canvas canvas) {
        if(mThumbDrawable != null) {
            canvas.save();
            // Offset the whole canvas so that the thumb starts at the track's origin.
            int thumbOffset = getThumbOffset();

            canvas.translate(getPaddingLeft() - thumbOffset, getPaddingTop());

            mThumbDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void drawTrack(Canvas canvas) {
        final Drawable trackDrawable = getProgressDrawable();
        if(trackDrawable != null) {
            // restoreToCount undoes exactly this save, so the canvas is left as it was before the
            // track was drawn.
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            trackDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        // Force drawing a thicker track.
        int progressThicknessOffset = getHeight() / 2 - mProgressThickness / 2;
        // The offset centres the track vertically. For a 48 px tall view and a thickness of 4 it
        // is 24 - 2 = 22, so the bounds run from 22 to 26, while left and right keep the
        // superclass layout.
        Drawable report = getProgressDrawable();
        Rect bounds = report.getBounds();
        report.setBounds(bounds.left, progressThicknessOffset,
                bounds.right, progressThicknessOffset + mProgressThickness);

        drawTrack(canvas);

        // When the flag is false the thumb is still installed on the SeekBar but is not drawn.
        if(mDrawThumb) {
            drawThumb(canvas);
        }
    }

    public void setDrawThumb(boolean draw) {
        mDrawThumb = draw;
    }
}
