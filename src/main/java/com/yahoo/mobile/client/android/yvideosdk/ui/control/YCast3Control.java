/*
 * Chrome cast control that inflates a media-route button and registers it with the CastManager
 * singleton. It keeps both the button and a click listener, so either can be supplied first.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.mediarouter.app.MediaRouteButton;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;

/**
 * Inflates ChromeCast control.
 */
public class YCast3Control extends YPlaybackControl<MediaRouteButton> {

    /**
     * Points at the most recently inflated button, and each inflate replaces it.
     */
    public MediaRouteButton castButtonView;
    public View.OnClickListener onClickListener;

    public YCast3Control(Listener listener) {
        super(listener);
    }

    public void setOnClickListener(final View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        // Before inflation only the listener is stored, and inflateView applies it later.
        if (castButtonView != null) {
            castButtonView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public MediaRouteButton inflateView(final ViewGroup chrome) {
        LayoutInflater inflater = LayoutInflater.from(chrome.getContext());
        castButtonView = (MediaRouteButton) inflater.inflate(
                R.layout.yahoo_videosdk_view_chrome_cast, chrome, false);

        // register the inflated button with the cast manager
        CastManager.getInstance().associateCastButton(castButtonView);

        if (onClickListener != null) {
            castButtonView.setOnClickListener(onClickListener);
        }

        return castButtonView;
    }
}
