/*
 * Image button that mirrors a presentation's window state and, when clicked, asks the
 * presentation's control listener to zoom in or out. bind stores the presentation and copies its
 * window state through setState, which also chooses the icon. Clicks do nothing until bind has
 * run.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Full screen toggle button control.
 */
public class FullscreenToggleControlView extends AppCompatImageView implements IPresentationControl {

    /**
     * Defaults to WINDOWED, so an unbound view is treated as the windowed case.
     */
    public YVideoPlayer.WindowState state = YVideoPlayer.WindowState.WINDOWED;
    public VideoPresentation presentation;

    public FullscreenToggleControlView(Context context) {
        this(context, null);
    }

    public FullscreenToggleControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullscreenToggleControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor no presentation is bound, so the windowed icon is set directly for
        // the preview.
        if (isInEditMode()) {
            setState(YVideoPlayer.WindowState.WINDOWED);
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (presentation == null) {
                    return;
                }

                // The click only sends a request. State and icon change only when setState or bind
                // is called again.
                if (state == YVideoPlayer.WindowState.WINDOWED) {
                    presentation.getPresentationControlListener().onZoomInRequested();
                } else {
                    presentation.getPresentationControlListener().onZoomOutRequested();
                }
            }
        });
    }

    @Override
    public void bind(final VideoPresentation presentation) {
        this.presentation = presentation;
        setState(presentation.getWindowState());
    }

    /**
     * WINDOWED shows the toggle-on icon, and every other state shows toggle-off.
     */
    public void setState(YVideoPlayer.WindowState state) {
        this.state = state;
        if (state == YVideoPlayer.WindowState.WINDOWED) {
            setImageResource(R.drawable.ic_fullscreen_toggle_on);
        } else {
            setImageResource(R.drawable.ic_fullscreen_toggle_off);
        }
    }
}
