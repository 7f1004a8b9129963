/*
 * Mute toggle icon that mirrors the bound player's audio level and carries a saved mute choice
 * between media items. On rebind, the outgoing item's mute state is stored in its custom info
 * under "user_interaction.user_mute_state", and an incoming item that has that key has its audio
 * level set from it. A volume listener then keeps the icon in step with audio changes. muted and
 * restoreMuteState hold state between binds, and updateMuteState is the single place that changes
 * the icon and its accessibility description.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import player.ui.controls.DrawableResources;
import player.ui.controls.MuteClickListener;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerViewHelper;

public class MuteControlView extends AppCompatImageView implements PlayerBinder {
    public final VolumeListener volumeListener = new VolumeListener();
    public VDMSPlayer player;
    public final PlaybackEventReporter stateHolder = new PlaybackEventReporter();
    public boolean startUnMuted;
    public boolean muted;
    /**
     * Level restored when unmuting a muted player. A value of 0 or less means full volume, 1, is
     * used instead.
     */
    public float volumeBeforeMute;
    /**
     * True only while the current item came with a saved mute state. That gates saving the state
     * back when unbinding.
     */
    public boolean restoreMuteState = false;
    public int mutedDrawable;
    public int unmutedDrawable;

    public MuteControlView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MuteControlView);
        try {
            TypedValue value = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // One TypedValue is reused for both lookups, and each lookup overwrites it. Each
            // result falls back to a built-in icon when its resource id is 0.
            theme.resolveAttribute(R.attr.srcMute, value, true);
            int defaultSrcMute = value.resourceId != 0 ? value.resourceId : DrawableResources.ic_volume_muted;
            theme.resolveAttribute(R.attr.srcUnMute, value, true);
            int defaultSrcUnMute = value.resourceId != 0 ? value.resourceId : DrawableResources.ic_volume_un_muted;

            mutedDrawable = arr.getResourceId(R.styleable.MuteControlView_srcMute, defaultSrcMute);
            unmutedDrawable = arr.getResourceId(R.styleable.MuteControlView_srcUnMute, defaultSrcUnMute);
            startUnMuted = arr.getBoolean(R.styleable.MuteControlView_startUnMuted, false);
            // Forces the unmuted icon up front. bind later also stores "false" into each item's
            // saved mute state.
            if (startUnMuted) {
                updateMuteState(false, true);
            }
        } finally {
            arr.recycle();
        }

        setOnClickListener(new MuteClickListener(this));
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            MediaItem mediaItem = this.player.getCurrentMediaItem();
            // Only items that arrived with a saved state are written back, and an existing key is
            // never overwritten here.
            if (mediaItem != null && restoreMuteState) {
                if (!mediaItem.getCustomInfo().containsKey("user_interaction.user_mute_state")) {
                    // Save the current mute state in the previous MediaItem so it can be restored
                    // when switching back to it.
                    Boolean muted = isPlayerMuted(this.player);
                    mediaItem.getCustomInfo().put("user_interaction.user_mute_state", muted.toString());
                }
            }

            this.player.removeVDMSPlayerListener(volumeListener);
        }

        this.player = player;

        // An invalid or null player hides the toggle and registers no listener.
        if (!isValidPlayer(this.player)) {
            setVisibility(View.GONE);
            return;
        }

        MediaItem mediaItem = this.player.getCurrentMediaItem();
        // Apply the saved mute state, if any
        if (mediaItem != null) {
            if (startUnMuted) {
                mediaItem.getCustomInfo().put("user_interaction.user_mute_state", Boolean.FALSE.toString());
            }
            if(mediaItem.getCustomInfo().containsKey("user_interaction.user_mute_state")) {
                // A saved "true" sets the volume to 0; "false" keeps the current volume, or raises a
                // muted player to its volume before mute (full volume if none is known).
                boolean savedMuted = Boolean.parseBoolean((String) mediaItem.getCustomInfo().get("user_interaction.user_mute_state"));
                // Example: volumeBeforeMute 0.6, a muted player and a saved "false" give level
                // 0.6. With volumeBeforeMute 0, the level becomes 1.
                float unmutedLevel = volumeBeforeMute > 0 ? volumeBeforeMute : 1f;
                this.player.setAudioLevel(savedMuted ? 0 : (isPlayerMuted(this.player) ? unmutedLevel : this.player.getAudioLevel()));
                restoreMuteState = true;
            } else {
                restoreMuteState = false;
            }
        } else {
            restoreMuteState = false;
        }

        // Setting muted before the update below means only the force flag redraws the icon there.
        this.muted = isPlayerMuted(this.player);

        setVisibility(View.VISIBLE);
        updateMuteState(isPlayerMuted(player), true);

        player.addVDMSPlayerListener(volumeListener);
    }

    public final boolean isPlayerMuted(VDMSPlayer player) {
        // Levels under 0.0001 count as silent. An invalid player always reads as unmuted.
        return isValidPlayer(player) && (player.getAudioLevel() < 0.0001);
    }

    /**
     * Without force, the icon changes only when the state flips. The stored flag and the
     * accessibility description are updated on every call.
     */
    public final void updateMuteState(boolean muted, boolean force) {
        if (muted != this.muted || force) {
            if (muted) {
                setImageResource(mutedDrawable);
            } else {
                setImageResource(unmutedDrawable);
            }
        }
        this.muted = muted;
        UIAccessibilityUtil.notifyUserForAction(this, !muted ?
                UIAccessibilityUtil.ContentDescription.MUTE_ENABLED :
                UIAccessibilityUtil.ContentDescription.MUTE_DISABLED);
    }

    public class VolumeListener extends VDMSPlayerListener.Base {
        @Override
        public void onAudioChanged(long position, float previousVolume, float volume) {
            super.onAudioChanged(position, previousVolume, volume);
            // Uses the same 0.0001 threshold as isPlayerMuted. Passing false as force avoids
            // reloading an unchanged icon.
            applyMuteState(MuteControlView.this, volume < 0.0001, false);
        }
    }

    public static void applyMuteState(MuteControlView view, boolean muted, boolean force) {
        view.updateMuteState(muted, force);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }
}
