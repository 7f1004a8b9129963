/*
 * A seek bar whose own onDraw paints the track, the ad break markers and the thumb, instead of the
 * superclass drawing them. init reads marker colors, track thickness, marker width, thumb and
 * progress drawable from XML attributes. It falls back to theme attributes and then to built-in
 * resources, and it builds a three-layer clipped track when no progress drawable is configured. On
 * each draw the track is re-centered vertically. Each time from the AdBreaksProvider is then
 * placed in proportion to getMax() and colored by whether the provider reports it watched, and the
 * thumb is drawn last when enabled.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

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
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.dratemex.mobile.client.android.player.ui.R;

import java.util.Arrays;
import java.util.List;

/**
 * A SeekBar with a custom drawing method for markers for ad breaks.
 *
 */

public class MarkedSeekBar extends AppCompatSeekBar {
    /**
     * These hold resolved color ints, not resource ids, for unwatched and watched markers; onDraw
     * recolors the single paint before each marker.
     */
    private int mMarkerColor;
    private int mMarkerColorPassed;
    private Paint mMarkerPaint;

    /**
     * Width in pixels, drawn rightwards from the marker's computed left edge.
     */
    private int mMarkerWidth;

    /**
     * When false, onDraw skips the thumb entirely.
     */
    private boolean mDrawThumb;
    /**
     * Track height in pixels; onDraw resizes the progress drawable to this height, centered in the
     * view.
     */
    private int mProgressThickness;

    /**
     * Interface implemented and passed into MarkedSeekBar to present markers on the seek bar.
     */
    public interface AdBreaksProvider {
        /**
         * Provide a list of times, in millis, for ad breaks.
         *
         * @return A list of ad times.
         */
        @Nullable
        List<Integer> getAdBreaksTime();

        /**
         * Has this ad break already been watched?
         *
         * @param millis The millisecond value of the ad break.
         * @return True if the ad break has been watched. False otherwise.
         */
        boolean hasWatchedAdBreak(final Integer millis);
    }

    /**
     * When null, or when it returns a null list, no markers are drawn.
     */
    @Nullable
    private AdBreaksProvider adBreaksProvider;

    public MarkedSeekBar(Context context) {
        this(context, null);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Resources res = context.getResources();

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MarkedSeekBar);
        int markerColor = 0;
        int markerColorPassed = 0;
        int defaultProgressDrawable = 0;
        int defaultThumbDrawable = 0;
        try {
          // A theme lookup of 0 is treated as unresolved and the fallback color resource is used;
          // the XML attribute read below still overrides either.
          markerColor =
                  ResourceResolver.resolveThemeResourceId(
                          context.getTheme(), R.attr.markerColor);

          if(markerColor == 0){
            markerColor = R.color.yahoo_videosdk_chrome_ad_break_marker;
          }

          markerColorPassed =
              ResourceResolver.resolveThemeResourceId(
                  context.getTheme(), R.attr.markerColorPassed);

          if(markerColorPassed == 0){
            markerColorPassed = R.color.yahoo_videosdk_chrome_ad_break_marker_passed;
          }

          defaultProgressDrawable =
              ResourceResolver.resolveThemeResourceId(
                  context.getTheme(), R.attr.progressDrawable);

          setMarkerColor(attributes.getColor(R.styleable.MarkedSeekBar_markerColor,
                  res.getColor(markerColor)));

          setMarkerColorPassed(attributes.getColor(R.styleable.MarkedSeekBar_markerColorPassed,
                  res.getColor(markerColorPassed)));

          // Precedence for the track is the XML attribute, then the theme attribute, then the
          // built-in layered drawable when both give 0.
          defaultProgressDrawable = attributes.getResourceId(
              R.styleable.MarkedSeekBar_progressDrawable,
              defaultProgressDrawable);

          defaultThumbDrawable = attributes.getResourceId(R.styleable.MarkedSeekBar_thumbDrawable,
              R.drawable.yahoo_videosdk_background_chrome_seekbar_thumb);

          setDrawThumb(attributes.getBoolean(R.styleable.MarkedSeekBar_drawThumb, true));
          setProgressThickness(attributes.getDimensionPixelSize(R.styleable.MarkedSeekBar_progressDrawableHeight,
                    res.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_thickness)));
            setMarkerWidth(attributes.getDimensionPixelSize(R.styleable.MarkedSeekBar_markerWidth,
                    res.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_marker_width)));
        } finally {
            attributes.recycle();
        }

        // Created once here and reused for every marker, so onDraw allocates no paint.
        setMarkerPaint(new Paint());
        mMarkerPaint.setStyle(Paint.Style.FILL);

        // Set thumb
        setThumb(res.getDrawable(defaultThumbDrawable));

        Drawable progressDrawable;
        // Set progress drawable.
        if (defaultProgressDrawable == 0) {
            progressDrawable = createDefaultProgressDrawable();
        } else {
            progressDrawable = res.getDrawable(defaultProgressDrawable);
        }
        setProgressDrawable(progressDrawable);

        // With the split track off, the track stays continuous under the thumb instead of leaving
        // a gap around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(false);
        }

        // In the layout editor a sample provider shows markers at 30, 60 and 90. Each one draws as
        // watched once progress passes it.
        if (isInEditMode()) {
            setAdBreaksManager(new MarkedSeekBar.AdBreaksProvider() {
                @Override
                public boolean hasWatchedAdBreak(Integer millis) {
                    return millis < getProgress();
                }

                @Nullable
                @Override
                public List<Integer> getAdBreaksTime() {
                    return Arrays.asList(30, 60, 90);
                }
            });
        }
    }

    /**
     * Layer order sets stacking: background at the bottom, secondary progress, then progress on
     * top. The ids let ProgressBar find the two clip layers and set their levels from progress and
     * secondary progress.
     */
    private LayerDrawable createDefaultProgressDrawable() {
        LayerDrawable progressDrawable;

        Resources.Theme theme = getContext().getTheme();
        int progressColor =
                ResourceResolver.resolveThemeResourceId(theme, R.attr.progressColor);

        if(progressColor == 0){
          progressColor = R.color.vdms_progress;
        }

        int progressSecondaryColor;
        progressSecondaryColor =
            ResourceResolver.resolveThemeResourceId(
                theme, R.attr.progressSecondaryColor);

        if(progressSecondaryColor == 0) {
          progressSecondaryColor = R.color.vdms_secondary_progress;
        }

        ClipDrawable progress = getProgressDrawable(progressColor);
        ClipDrawable secondaryProgress = getProgressDrawable(progressSecondaryColor);

        GradientDrawable back = new GradientDrawable();
        back.setShape(GradientDrawable.RECTANGLE);
        back.setCornerRadius(5);
        back.setColor(getResources().getColor(R.color.vdms_progress_background));
        progressDrawable = new LayerDrawable(new Drawable[]{back, secondaryProgress, progress});
        progressDrawable.setId(0, android.R.id.background);
        progressDrawable.setId(1, android.R.id.secondaryProgress);
        progressDrawable.setId(2, android.R.id.progress);
        return progressDrawable;
    }

    @NonNull
    private ClipDrawable getProgressDrawable(int color) {
        GradientDrawable secondaryProgressDraw = new GradientDrawable();
        secondaryProgressDraw.setShape(GradientDrawable.RECTANGLE);
        secondaryProgressDraw.setCornerRadius(5);
        secondaryProgressDraw.setColor(getResources().getColor(color));
        return new ClipDrawable(secondaryProgressDraw, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    /**
     * The track is re-centered first, for example height 48 and thickness 4 give top 22 and bottom
     * 26, while left and right keep the bounds the superclass laid out.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Center the progress drawable vertically within the height of the view
        int progressTopOffset = getHeight() / 2 - mProgressThickness / 2;
        Drawable progressDrawable = getProgressDrawable();
        Rect progressDrawableBounds = progressDrawable.getBounds();
        progressDrawable
            .setBounds(progressDrawableBounds.left, progressTopOffset, progressDrawableBounds.right,
                progressTopOffset + mProgressThickness);

        // super.onDraw is not called, so this order of track, then markers, then thumb alone
        // decides what is drawn on top.
        drawTrack(canvas);

        if (adBreaksProvider != null) {
            List<Integer> adBreaksTimes = adBreaksProvider.getAdBreaksTime();

            if (adBreaksTimes != null) {
                for (int i = 0, m = adBreaksTimes.size(); i < m; i++) {

                    Integer adBreaksTime = adBreaksTimes.get(i);
                    boolean adBreaksTimePassed = adBreaksProvider.hasWatchedAdBreak(adBreaksTime);

                    if (adBreaksTimePassed) {
                        mMarkerPaint.setColor(mMarkerColorPassed);
                    } else {
                        mMarkerPaint.setColor(mMarkerColor);
                    }

                    // Example: max 120, a break at 30 and a track width of 400 give 30/120*400 =
                    // 100, so with left padding 16 the marker spans 116 to 116 plus the marker
                    // width.
                    float offsetLeft = getPaddingLeft() +
                            millisToLeftOffset(adBreaksTime, progressDrawableBounds.width());

                    canvas.drawRect(offsetLeft, progressDrawableBounds.top,
                            offsetLeft + mMarkerWidth, progressDrawableBounds.bottom, mMarkerPaint);
                }
            }
        }

        if (mDrawThumb) {
            drawThumb(canvas);
        }
    }

    /**
     * Drawable bounds are relative to the padded content area, hence the translation by padding;
     * restoreToCount undoes it for later drawing.
     */
    void drawTrack(Canvas canvas) {
        Drawable d = getProgressDrawable();
        if (d != null) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            d.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    void drawThumb(Canvas canvas) {
        Drawable thumb = getThumb();
        if (thumb != null) {
            int saveCount = canvas.save();
            // Translates by the left padding less getThumbOffset(), so the thumb sits that many
            // pixels further left than the track.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Returns 0 when max is not positive, which avoids dividing by zero. Otherwise it returns the
     * fraction millis/max of the width, truncated to whole pixels, so times beyond max land past
     * the track's right end.
     */
    private float millisToLeftOffset(float millis, float viewWidth) {
        if (getMax() <= 0) {
            return 0f;
        }

        int leftOffset = (int) (millis / getMax() * viewWidth);
        return leftOffset;
    }

    /**
     * Invalidates so that the markers are redrawn from the new provider.
     */
    public void setAdBreaksManager(@Nullable AdBreaksProvider adBreaksProvider) {
        this.adBreaksProvider = adBreaksProvider;

        invalidate();
    }

    /**
     * The change shows at the next draw, because this setter does not invalidate.
     */
    public void setDrawThumb(boolean drawThumb) {
        mDrawThumb = drawThumb;
    }

    private void setMarkerPaint(Paint markerPaint) {
        this.mMarkerPaint = markerPaint;
    }

    private void setMarkerWidth(int markerWidth) {
        this.mMarkerWidth = markerWidth;
    }

    private void setProgressThickness(int progressThickness) {
        this.mProgressThickness = progressThickness;
    }

    private void setMarkerColor(int markerColor) {
        this.mMarkerColor = markerColor;
    }

    private void setMarkerColorPassed(int markerColorPassed) {
        this.mMarkerColorPassed = markerColorPassed;
    }

}
