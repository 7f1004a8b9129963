/*
 * A text badge that is visible only while the bound player is playing live content whose media
 * item does not allow live scrubbing. updateBadge recomputes visibility, text and background on
 * bind, on every play-time change and on onPlaying. bind() always hides the badge first, so it
 * reappears only when those checks pass.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import player.ui.controls.DrawableResources;
import player.ui.controls.PlayerBinder;
import player.ui.controls.StringResources;

/**
 * View that is visible in the UI when playing back live content.
 */
public class LiveBadgeControlView extends AppCompatTextView implements PlayerBinder {

    public boolean live;
    public VDMSPlayer player;
    public final PlayTimeListener playTimeListener = new PlayTimeListener();
    public final PlaybackListener playbackListener = new PlaybackListener();
    public boolean useLiveBackground = true;

    public LiveBadgeControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveBadgeControlView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackPlayTimeChangedListener(playTimeListener);
            this.player.removeVDMSPlayerListener(playbackListener);
        }
        // Hidden until updateBadge decides otherwise. The layout editor keeps it visible for the
        // preview.
        if (!isInEditMode()) {
            setVisibility(GONE);
        }
        this.player = player;
        if (player == null) {
            return;
        }
        live = player.isLive();
        updateBadge(player);
        player.addPlaybackPlayTimeChangedListener(playTimeListener);
        player.addVDMSPlayerListener(playbackListener);
    }

    public boolean shouldShowBadge(boolean canScrub) {
        if (player != null) {
            // All three conditions must hold: playback has begun, scrubbing is not allowed and the
            // content is live.
            return player.hasPlaybackBegun() && !canScrub & player.isLive();
        } else {
            return false;
        }
    }

    public final void updateBadge(VDMSPlayer player) {
        if (player == null) {
            return;
        }
        MediaItem currentMediaItem = player.getCurrentMediaItem();
        // A missing media item is treated as "scrubbing not allowed".
        boolean liveScrubbingAllowed = currentMediaItem != null ? currentMediaItem.isLiveScrubbingAllowed() : false;
        boolean showBadge = shouldShowBadge(liveScrubbingAllowed);

        // The default live text is set only when the view has no text, so a text set in XML or by
        // the caller is kept.
        if (showBadge && TextUtils.isEmpty(getText())) {
            setText(getResources().getString(StringResources.vdms_acc_live));
        }

        // The background is chosen by the public useLiveBackground flag and is set again on every
        // update.
        setBackground(getResources().getDrawable(useLiveBackground ? DrawableResources.vdms_live_background
                : DrawableResources.vdms_non_live_background));
        setVisibility(showBadge ? VISIBLE : GONE);
    }

    /**
     * Checks the badge again on each play-time tick, which catches changes to live state or
     * scrubbing permission during playback.
     */
    public class PlayTimeListener extends PlaybackPlayTimeChangedListener.Base {
        @Override
        public void onPlayTimeChanged(long playTime, long duration) {
            super.onPlayTimeChanged(playTime, duration);
            updateBadge(player);
        }
    }

    public class PlaybackListener extends VDMSPlayerListener.Base {
        @Override
        public void onPlaying() {
            super.onPlaying();
            updateBadge(player);
        }
    }
}
