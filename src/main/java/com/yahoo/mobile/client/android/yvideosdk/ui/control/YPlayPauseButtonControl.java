package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;

import com.yahoo.mobile.client.android.yvideosdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Control class for the play pause button in the playback chrome.
 */
public class YPlayPauseButtonControl extends YPlaybackControl<YPlayPauseButton> {

    /**
     * Defaults to PAUSED and is applied to the view when it is inflated.
     */
    public int mPlayState = PlayState.PAUSED;
    public View.OnClickListener mOnClickListener;

    public YPlayPauseButtonControl(Listener listener) {
        super(listener);
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PlayState.PLAYING, PlayState.PAUSED})
    public @interface PlayState {
        int PLAYING = 0;
        int PAUSED = 1;
    }

    public int getPlayState() {
        return mPlayState;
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

    /**
     * @param playState The playState of the control
     */
    public void setPlayState(@PlayState int playState) {
        mPlayState = playState;

        // Before inflation only the stored state changes; inflateView applies it later.
        if(getView() != null) {
            if(mPlayState == PlayState.PLAYING) {
                getView().setPlaying();
            }
            else {
                getView().setPaused();
            }
        }
    }

    @Override
    public YPlayPauseButton inflateView(ViewGroup container) {
        YPlayPauseButton view = (YPlayPauseButton) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_play_pause, container, false);

        // Default chrome display based on the player's existing state.
        if(mPlayState == PlayState.PAUSED) {
            view.setPaused();
        }
        else {
            view.setPlaying();
        }

        // Replays a listener that was set before the view existed.
        if(mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }

        return view;
    }
}
