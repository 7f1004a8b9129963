/*
 * Builds and updates the fullscreen toggle image in the playback chrome, choosing one of two icons
 * from the player's window state. The window state and click listener are kept in fields, so
 * either can be set before any view exists. The base class calls inflateView the first time the
 * control is shown with a container, and it applies both stored values to the new view. After
 * that, the setters apply changes directly to the inflated view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

/**
 * Control class for the full screen toggle button in the playback chrome.
 */
public class YFullscreenToggleControl extends YPlaybackControl<AppCompatImageView> {

    public static final int DEFAULT_FULL_SCREEN_TOGGLE_IMAGE_RES = R.drawable.yahoo_videosdk_icon_chrome_fullscreen_toggle;
    public static final int DEFAULT_FULL_SCREEN_TOGGLE_OFF_IMAGE_RES = R.drawable.yahoo_videosdk_icon_chrome_fullscreen_off;

    /**
     * Starts as WINDOWED, so a view inflated before any setWindowState call shows the windowed
     * icon and description.
     */
    public YVideoPlayer.WindowState mWindowState = YVideoPlayer.WindowState.WINDOWED;
    public View.OnClickListener mOnClickListener;

    public YFullscreenToggleControl(Listener listener) {
        super(listener);
    }

    /**
     * A callback to be invoked when this view is clicked.
     * @param listener The callback that will run
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is stored so inflateView can attach it later, because getView() stays null
        // until the base class first shows the control.
        mOnClickListener = listener;
        if(getView() != null) {
            getView().setOnClickListener(mOnClickListener);
        }
    }

    /**
     * @param state The state of windowed or full screen of the YVideoPlayer
     */
    public void setWindowState(YVideoPlayer.WindowState state) {
        mWindowState = state;
        // The stored state is always updated, but the icon is only swapped while a view exists and
        // the control is showing.
        if(getView() != null && isShowing()) {
            switch(mWindowState) {
                case WINDOWED:
                    getView().setImageResource(DEFAULT_FULL_SCREEN_TOGGLE_IMAGE_RES);
                    break;
                case FULLSCREEN:
                    getView().setImageResource(DEFAULT_FULL_SCREEN_TOGGLE_OFF_IMAGE_RES);
                    break;
            }
        }
    }

    @Override
    public AppCompatImageView inflateView(ViewGroup container) {
        // Passing false for attachToRoot returns the layout's root view without adding it to
        // container, which here only supplies the context and layout params.
        AppCompatImageView view = (AppCompatImageView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_toggle_full_screen, container, false);

        // Default chrome display based on the player's existing state.
        switch(mWindowState) {
            case WINDOWED:
                view.setImageResource(DEFAULT_FULL_SCREEN_TOGGLE_IMAGE_RES);
                view.setContentDescription(container.getContext().getString(R.string.yahoo_videosdk_acc_windowed_mode));
                break;
            case FULLSCREEN:
                view.setImageResource(DEFAULT_FULL_SCREEN_TOGGLE_OFF_IMAGE_RES);
                view.setContentDescription(container.getContext().getString(R.string.yahoo_videosdk_acc_fullscreen_mode));
                break;
        }

        // Attaches a listener that was set before this view existed.
        if(mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }

        return view;
    }
}
