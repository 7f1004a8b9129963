/*
 * An image view that shows the logo drawable and fades with the player controls. Calling bind
 * moves a playback listener from the previously bound player to the new one, and that listener
 * makes the view visible once playback starts. onVisibilityChanged then fades the logo out while
 * the controls show and back in when they hide.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

public class LogoView extends AppCompatImageView implements ControlsLayout.VisibilityListener, IPlayerControl {

    private VDMSPlayer player;

    public LogoView(Context context) {
        this(context, null);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs, @Nullable int defStyle) {
        super(context, attrs, defStyle);
        setImageDrawable(getResources().getDrawable(R.drawable.logo));
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        // The listener is detached from the old player first, so a previous player can no longer
        // change this view after rebinding.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
        }

        this.player = player;

        if (player == null) {
            return;
        }

        player.addPlaybackEventListener(playbackEventListener);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The logo is the inverse of the controls: it fades out in 300 ms when they appear and
        // fades back in over 500 ms when they hide.
        if (visible) {
            animate().alpha(0.0f).setDuration(300).start();
        } else {
            animate().alpha(1.0f).setDuration(500).start();
        }
    }

    private final com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base playbackEventListener = new PlaybackEventListener();

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {
        @Override
        public void onPlaying() {
            super.onPlaying();
            setVisibility(VISIBLE);
        }
    }
}
