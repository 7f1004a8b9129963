package app.player.captions.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import player.ui.controls.captions.CaptionsManager;

/**
 * Subtitle view that displays closed-captioning subtitles according to the system caption style.
 */
public class CaptionView extends SubtitleView2 {

    public CaptionsManager captionsManager;
    public boolean captionsEnabledOverride;

    public CaptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this before construction finishes means callbacks can reach the view once the
        // manager starts.
        captionsManager = new CaptionsManager(context, new CaptionViewListener(this));

        // When captions are disabled at creation, the default style and size are kept until the
        // listener reports a change.
        if (captionsManager.isEnabled()) {
            // configure with general style
            setStyle(captionsManager.getStyle());
            setFractionalTextSize(captionsManager.getFontScale() * 0.0533F);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // draw when captions are enabled or the override is set
        if (captionsManager.isEnabled() || captionsEnabledOverride) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The manager only listens while attached, so start and stop must stay paired with attach
        // and detach.
        captionsManager.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        captionsManager.stop();
    }

    // override whether or not captions will be drawn
    public void setCaptionsEnabledOverride(boolean isEnabledOverride) {
        // Invalidate so the next draw applies the new override at once.
        this.captionsEnabledOverride = isEnabledOverride;
        invalidate();
    }
}
