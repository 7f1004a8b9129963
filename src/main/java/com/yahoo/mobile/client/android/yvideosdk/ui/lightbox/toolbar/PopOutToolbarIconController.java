/*
 * Adds a pop-out button that swaps the current player out of the lightbox and then finishes the
 * lightbox's activity. The base class builds the view, and the button then follows the main
 * content sink. A sink listener updates it on every play-state change, and the current state is
 * applied once at creation. Taps act only when the presentation has a player.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

public class PopOutToolbarIconController extends AbstractToolbarIconController {

    /**
     * The click handler reads this at tap time, so a replacement made after create is still used.
     */
    public PopOutManager popOutManager;

    public PopOutToolbarIconController(PopOutManager popOutManager) {
        this.popOutManager = popOutManager;
    }

    @Override
    public int getDrawable() {
        return R.drawable.yahoo_videosdk_ic_chrome_popout;
    }

    @Override
    public int getGravity() {
        return Gravity.END;
    }

    @Override
    public Integer getId() {
        return R.id.yahoo_videosdk_chrome_popout;
    }

    @Override
    public View create(Context context, SapiMediaItem mediaItem, final VideoPresentation videoPresentation) {
        final View view = super.create(context, mediaItem, videoPresentation);

        // Keeps the button in step with later play-state changes. The state at creation is applied
        // separately at the end of create.
        videoPresentation.getMainContentSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int newState, int oldState) {
                super.onPlayStateChanged(sink, newState, oldState);
                // Disable button if we are any of these states
                setButtonState(newState, view);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoPresentation.getPlayer() != null) {
                    // The swap runs before the activity is finished. If no activity can be found
                    // from the view's context, only the swap happens.
                    popOutManager.swap(videoPresentation.getPlayer());
                    // Close the lightbox
                    Activity activity = ActivityUtil.scanForActivity(view.getContext());
                    if(activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        // Set initial state
        setButtonState(videoPresentation.getMainContentSink().getPlayState(), view);
        return view;
    }

    private void setButtonState(int playState, View popOutButtonView) {

        // Usable states give an enabled button at full opacity. Any other state disables it and
        // draws it at half opacity, so after an error the button looks greyed and ignores taps.
        if (isInValidState(playState)) {
            popOutButtonView.setEnabled(true);
            popOutButtonView.setAlpha(1.0f);
        } else {
            popOutButtonView.setEnabled(false);
            popOutButtonView.setAlpha(0.5f);
        }
    }

    private boolean isInValidState(int playState) {
        // Valid means any state other than uninitialized, error or post-play. Every other play
        // state counts as valid.
        return playState != VideoSink.PLAY_STATE_UNINITIALIZED &&
                playState != VideoSink.PLAY_STATE_ERROR &&
                playState != VideoSink.PLAY_STATE_POST_PLAY;
    }


}
