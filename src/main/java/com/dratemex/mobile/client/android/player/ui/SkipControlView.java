/*
 * Image button that skips a configured amount of the current content and is hidden whenever it has
 * no player, is marked permanently invisible, or its player is live. The skip amount comes from
 * the skipAmountMS XML attribute or setSkipAmountMS; the click is handled by a SkipClickListener
 * that receives this view. bind moves a VDMSPlayerListener from the old player to the new one, and
 * that listener recomputes visibility on each content change and playback start, so visibility
 * follows every new item.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerViewHelper;
import player.ui.controls.SkipClickListener;

/**
 * Lets users skip a fixed amount of the current content. Hidden for live content.
 *
 * Android XML attribute:
 * - {@code skipAmountMS} amount of milliseconds to skip when skip is activated, default 0
 */
public class SkipControlView extends AppCompatImageView implements PlayerBinder {
    public long skipAmountMs;

    public VDMSPlayer player;

    public final PlaybackEventReporter eventTracker = new PlaybackEventReporter();

    public boolean permanentlyInvisible;

    public SkipControlView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        final TypedArray a = context.obtainStyledAttributes(attrs,
          R.styleable.SkipControlView);

        try {
            // Defaults to 0 when the attribute is absent; the TypedArray is recycled in finally
            // even if the read throws.
            skipAmountMs = a.getInt(R.styleable.SkipControlView_skipAmountMS, 0);
        } finally {
            a.recycle();
        }

        setOnClickListener(new SkipClickListener(this));
    }

    public final VDMSPlayerListener playerListener = new VisibilityListener();

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            // Detaches from the previous player so its events no longer change this view.
            this.player.removeVDMSPlayerListener(playerListener);
        }

        this.player = player;

        if (this.player != null) {
            player.addVDMSPlayerListener(playerListener);
        }

        // Also runs when unbinding, which hides the view because player is then null.
        updateVisibility();
    }

    public final void updateVisibility() {
        // Calls super.setVisibility to bypass this class's override; GONE also frees the layout
        // space.
        if (player == null || permanentlyInvisible) {
            super.setVisibility(View.GONE);
        } else {
            super.setVisibility(player.isLive() ? View.GONE : View.VISIBLE);
        }
    }

    public long getSkipAmountMS() {
        return skipAmountMs;
    }

    /**
     * Does not update visibility itself; it takes effect at the next updateVisibility, which runs
     * on bind, content change or playback start.
     */
    public void setPermanentlyInvisible(boolean permanentlyInvisible) {
        this.permanentlyInvisible = permanentlyInvisible;
    }

    public void setSkipAmountMS(long skipAmountMs) {
        this.skipAmountMs = skipAmountMs;
    }

    @Override
    public void setVisibility(int visibility) {
        // A request to show while the bound player is live becomes GONE; any other request passes
        // through unchanged.
        if (visibility == View.VISIBLE && player != null && player.isLive()) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }

    public class VisibilityListener implements VDMSPlayerListener {
        @Override
        public void onContentChanged(int newContentIndex, MediaItem newContent, BreakItem newBreak) {
            updateVisibility();
        }

        @Override
        public void onPlaybackBegun() {
            updateVisibility();
        }
    }
}
