/*
 * Subtitle layout that follows the system captioning settings. A SystemCaptioningSupport listener
 * pushes user style, font scale and enabled-state changes into the layout. Drawing is skipped
 * while system captions are off unless an override is set. Support is resumed when the view
 * attaches and destroyed when it detaches.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;
import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport;

public class SystemSubtitleLayout extends SubtitleLayout
{
    // fractional text size at a font scale of 1
    private static final float DEFAULT_FRACTIONAL_SUBTITLE_TEXT_SIZE = 0.0533f;
    private SystemCaptioningSupport systemCaptioningSupport;
    /**
     * When true, subtitles draw even with system captions disabled; it starts as false.
     */
    private boolean overrideEnabled;

    public SystemSubtitleLayout(Context context)
    {
        this(context, null);
    }

    public SystemSubtitleLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SystemSubtitleLayout(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SystemSubtitleLayout(Context context, @Nullable AttributeSet attrs, int defStyle,
            int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        systemCaptioningSupport = new SystemCaptioningSupport(
                context, new SystemCaptioningSupport.Listener.Base()
        {
            @Override
            public void onEnabledChanged(boolean enabled)
            {
                // Only a redraw is needed, because dispatchDraw checks the enabled state on every
                // draw.
                invalidate();
            }

            @Override
            public void onUserStyleChanged(CaptionStyleCompat style)
            {
                setStyle(style);
            }

            @Override
            public void onFontScaleChanged(float fontScale)
            {
                // Example: a font scale of 1.5 gives 0.0533 * 1.5 = 0.07995.
                setFractionalTextSize(DEFAULT_FRACTIONAL_SUBTITLE_TEXT_SIZE * fontScale);
            }
        }
        );

        // Initial style and size are applied only when captions are enabled; otherwise the layout
        // keeps whatever SubtitleLayout set until a listener callback arrives.
        if (systemCaptioningSupport.isEnabled())
        {
            setStyle(systemCaptioningSupport.getUserStyle());
            setFractionalTextSize(
                    DEFAULT_FRACTIONAL_SUBTITLE_TEXT_SIZE * systemCaptioningSupport.getFontScale());
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        systemCaptioningSupport.onResume();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        systemCaptioningSupport.destroy();
    }

    public void setCaptionsEnabledOverride(boolean overrideEnabled)
    {
        this.overrideEnabled = overrideEnabled;
        // Redraws so dispatchDraw re-evaluates whether to draw.
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        // Skipping super hides all child drawing while neither system captions nor the override
        // allow it.
        if (!systemCaptioningSupport.isEnabled() && !overrideEnabled) return;
        super.dispatchDraw(canvas);
    }
}
