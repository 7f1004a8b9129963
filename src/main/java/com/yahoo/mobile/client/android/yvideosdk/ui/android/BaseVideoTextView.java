/*
 * Shows text derived from the media item of a bound player, with each subclass deciding the text
 * in updateText. updateText runs when a player is bound, when an item is preloaded, and each time
 * the bound player reports a content change. bind moves the single playbackListener from the
 * previous player to the new one, so through this class the view listens to at most one player at
 * a time.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.yahoo.android.fonts.RobotoTextView;

import player.ui.controls.PlayerPreloader;
import player.ui.controls.PlayerViewHelper;

public abstract class BaseVideoTextView extends RobotoTextView implements PlayerPreloader {
    /**
     * One listener instance is kept for the view's whole life, so the object added in bind is the
     * same one removed on the next bind.
     */
    public final PlaybackListener playbackListener = new PlaybackListener();
    public VDMSPlayer player;

    public BaseVideoTextView(Context context) {
        super(context);
    }

    public BaseVideoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void updateText(MediaItem mediaItem);

    @Override
    public void bind(VDMSPlayer player) {
        // Detaches from the previous player first; binding null therefore just unbinds and leaves
        // the current text in place.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackListener);
        }

        this.player = player;

        if (this.player == null) {
            return;
        }

        this.player.addPlaybackEventListener(playbackListener);
        // Shows the player's current item at once rather than waiting for the next content change.
        updateText(this.player.getCurrentMediaItem());
    }

    @Override
    public void preload(MediaItem mediaItem) {
        updateText(mediaItem);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }

    public class PlaybackListener extends PlaybackEventListener.Base {

        private PlaybackListener() {
        }

        @Override
        public void onPlayIncomplete() {
            // no-op
        }

        @Override
        public void onContentChanged(int playerReuseCount, MediaItem mediaItem, BreakItem breakItem) {
            super.onContentChanged(playerReuseCount, mediaItem, breakItem);
            // Each content change rewrites the text for the new item after the base listener's own
            // handling.
            updateText(mediaItem);
        }
    }
}
