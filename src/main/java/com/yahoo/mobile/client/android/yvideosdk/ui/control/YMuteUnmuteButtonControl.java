package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;

import com.yahoo.mobile.client.android.yvideosdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Control class for the mute button in the playback controls.
 */
public class YMuteUnmuteButtonControl extends YPlaybackControl<YMuteUnmuteButton>{

    /**
     * Defaults to MUTE and is applied to the view when it is inflated, so it can be set before any
     * view exists.
     */
    public int mMuteState = MuteState.MUTE;
    public View.OnClickListener mOnClickListener;

    public YMuteUnmuteButtonControl(Listener listener) {
        super(listener);
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MuteState.MUTE, MuteState.UNMUTE})
    public @interface MuteState {
        int MUTE = 0;
        int UNMUTE = 1;
    }

    /**
     * Despite its name this returns the mute state, one of MuteState.
     */
    public int getPlayState() {
        return mMuteState;
    }

    /**
     * @param muteState The muteState of the control
     */
    public void setMuteState(@MuteState int muteState) {
        mMuteState = muteState;

        // Before inflation only the stored state changes; inflateView applies it later.
        if(getView() != null) {
            if(mMuteState == MuteState.UNMUTE) {
                getView().unmute();
            }
            else {
                getView().mute();
            }
        }
    }

    /**
     * A callback to be invoked when this view is clicked.
     * @param listener The callback that will run
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        if(getView() != null) {
            getView().setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public YMuteUnmuteButton inflateView(ViewGroup container) {
        YMuteUnmuteButton view = (YMuteUnmuteButton) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_mute_unmute, container, false);

        // Default chrome display based on the player's existing state.
        if(mMuteState == MuteState.MUTE) {
            // mView is still unset while inflating, so the setMuteState call below only stores the
            // state again and does not touch this new view.
            view.mute();
            setMuteState(mMuteState);
        }
        else {
            view.unmute();
            setMuteState(mMuteState);
        }

        // Replays a listener that was set before the view existed.
        if(mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }

        return view;
    }

}
