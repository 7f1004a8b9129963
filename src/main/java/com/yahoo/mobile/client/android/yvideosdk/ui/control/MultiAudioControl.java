/*
 * Chrome control for multi-audio. A flag set by setMultiAudioTrackEnable gates whether setShowing
 * may show the control. A stored click listener is applied both to the current view and to any
 * view inflated later.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * Returns a playback control which will show the view when it's enabled
 */
public class MultiAudioControl extends YPlaybackControl<AppCompatImageView> {

    public static final int DEFAULT_MULTI_AUDIO_IMAGE_RES = R.drawable.yahoo_videosdk_icon_chrome_multi_audio;
    public boolean mEnabled;
    public View.OnClickListener mOnClickListener;

    public MultiAudioControl(Listener listener) {
        super(listener);
    }

    /**
     * The flag is not applied immediately and takes effect on the next setShowing call.
     */
    public void setMultiAudioTrackEnable(boolean isEnabled) {
        this.mEnabled = isEnabled;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        if (getView() != null) {
            getView().setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public void setShowing(boolean animate) {
        // The parent receives true only when the flag is set and the argument is true, so a
        // disabled control is always hidden.
        super.setShowing(mEnabled && animate);
    }

    @Override
    public AppCompatImageView inflateView(ViewGroup chrome) {
        // attachToRoot is false, so the returned view is not yet added to chrome, which only
        // supplies layout params.
        AppCompatImageView view = (AppCompatImageView) LayoutInflater.from(chrome.getContext())
                .inflate(
                        R.layout.yahoo_videosdk_view_multi_audio, chrome, false);
        view.setImageResource(DEFAULT_MULTI_AUDIO_IMAGE_RES);
        if (mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }
        return view;
    }
}
