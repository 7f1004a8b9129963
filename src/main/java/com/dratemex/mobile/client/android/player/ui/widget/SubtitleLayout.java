/*
 * Wraps one ExoPlayer SubtitleView that fills this frame and passes cue and styling calls through
 * to it. The app's own CaptionStyleCompat is copied field by field into ExoPlayer's class of the
 * same name, so callers deal with no ExoPlayer type except Cue. Size settings go through
 * unchanged: a fractional size scales text with the view height, while a fixed size uses an
 * explicit unit.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.List;

/**
 * Lays out caption cues over the video, drawn by the ExoPlayer subtitle view it holds.
 */
public class SubtitleLayout extends FrameLayout
{
    private final SubtitleView subtitleView;

    public SubtitleLayout(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        // Without a style resource, the four-argument constructor runs with 0, meaning no default
        // style resource.
        this(context, attrs, defStyle, 0);
    }

    public SubtitleLayout(Context context, @Nullable AttributeSet attrs, int defStyle,
            int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        subtitleView = new SubtitleView(context);
        // Match-parent on both axes, so cue positions, which are fractions of the viewport, map
        // onto the whole frame.
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCues(@Nullable List<Cue> cues)
    {
        subtitleView.setCues(cues);
    }

    public void setStyle(CaptionStyleCompat style)
    {
        subtitleView.setStyle(new com.google.android.exoplayer2.ui.CaptionStyleCompat(
                style.foregroundColor, style.backgroundColor, style.windowColor, style.edgeType,
                style.edgeColor, style.typeface));
    }

    public void setFractionalTextSize(float fractionOfHeight)
    {
        subtitleView.setFractionalTextSize(fractionOfHeight);
    }

    public void setFixedTextSize(int unit, float size)
    {
        subtitleView.setFixedTextSize(unit, size);
    }

    public void setBottomPaddingFraction(float bottomPaddingFraction)
    {
        subtitleView.setBottomPaddingFraction(bottomPaddingFraction);
    }
}
