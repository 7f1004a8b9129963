/*
 * Shows a text label built from the bound player's playlist size and current track index, and
 * rewrites it whenever the player reports a content change. Binding a player registers the
 * listener and refreshes the text at once.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import app.player.events.PlayerListener;
import player.ui.controls.PlayerBinder;
import player.ui.controls.StringResources;

public class AdGroupControlView extends AppCompatTextView
        implements PlayerBinder {

    public VDMSPlayer player;

    public AdGroupControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            refreshText();
        }
    };

    @Override
    public void bind(VDMSPlayer player) {
        // The listener is removed from the old player first; otherwise the old player would keep
        // rewriting this label after a rebind.
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playerListener);
        }
        this.player = player;
        refreshText();
        if (player != null) {
            player.addVDMSPlayerListener(playerListener);
        }
    }

    public final void refreshText() {
        // A value of -1 from either getter, or having no player, clears the label instead of
        // formatting it.
        if (player == null || player.getPlaylistSize() == -1 || player.getCurrentTrackIndex() == -1) {
            setText("");
        } else {
            // Both numbers are passed as strings, playlist size first and track index second, to
            // fill the format resource.
            String slug = getResources().getString(
                    StringResources.vdms_acc_ad_slug_multiple, String.valueOf(player.getPlaylistSize()), String.valueOf(player.getCurrentTrackIndex()));
            setText(slug);
        }
    }
}
