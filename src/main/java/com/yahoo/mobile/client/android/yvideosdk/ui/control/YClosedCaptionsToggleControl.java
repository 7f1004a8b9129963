/*
 * Closed-caption toggle whose visibility and icon depend on two inputs: the requested showing flag
 * and the caption state. setShowing records the request and shows the control only when captions
 * are available. configureView then picks the on or off icon. setClosedCaptionState replays the
 * last request, so a state change refreshes both visibility and icon.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Returns a playback control which will show the closed captions control when it's enabled
 */
public class YClosedCaptionsToggleControl extends YPlaybackControl<AppCompatImageView> {

    public static final String TAG = "YClosedCaptionsToggleControl";

    /**
     * SOURCE retention drops the annotation at compile time, so the state is a plain int at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClosedCaptionState {
        int NOT_AVAILABLE = -1;
        int DISABLED = 0;
        int ENABLED = 1;
    }

    public @ClosedCaptionState int mClosedCaptionState = ClosedCaptionState.NOT_AVAILABLE;
    /**
     * Holds the last value passed to setShowing, not whether the control is visible.
     */
    public boolean mEnabled;
    public View.OnClickListener mOnClickListener;

    public YClosedCaptionsToggleControl(Listener listener) {
        super(listener);
    }

    public void setClosedCaptionState(@ClosedCaptionState int state) {
        mClosedCaptionState = state;
        setShowing(mEnabled);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        if (getView() != null) {
            getView().setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public void setShowing(boolean showing) {
        mEnabled = showing;
        // For example, setShowing(true) with NOT_AVAILABLE passes false to the parent but still
        // stores true, so a later ENABLED state shows the control.
        super.setShowing(mEnabled && mClosedCaptionState != ClosedCaptionState.NOT_AVAILABLE);
        configureView();
    }

    private void configureView() {
        // Icons and full alpha are applied only if a view already exists. NOT_AVAILABLE leaves the
        // current icon untouched.
        switch (mClosedCaptionState) {
            case ClosedCaptionState.ENABLED:
                if (getView() != null) {
                    getView().setImageResource(R.drawable.yahoo_videosdk_icon_chrome_closed_caption_on);
                    getView().setAlpha(1.0f);
                }
                break;
            case ClosedCaptionState.DISABLED:
                if (getView() != null) {
                    getView().setImageResource(R.drawable.yahoo_videosdk_icon_chrome_closed_caption_off);
                    getView().setAlpha(1.0f);
                }
                break;
            case ClosedCaptionState.NOT_AVAILABLE:
                break;
            default:
                String.format("Unsupported closedCaptionState=%d in setClosedCaptionState()",
                        mClosedCaptionState);
                break;
        }
    }

    @Override
    public AppCompatImageView inflateView(ViewGroup chrome) {
        AppCompatImageView view = (AppCompatImageView) LayoutInflater.from(chrome.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_toggle_closed_captions, chrome, false);
        if (mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }
        // 0 is DISABLED. A freshly inflated view in that state starts at half alpha with the
        // layout's icon until the next configureView sets the off icon and alpha 1.0.
        if (mClosedCaptionState == 0) {
            view.setAlpha(0.5f);
        }
        return view;
    }
}
