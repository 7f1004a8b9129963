/*
 * Shows an ad "more info" label while the bound player is in a break, and opens the break's click
 * URL in a viewing activity when the label is tapped. bind calls updateMoreInfo and then registers
 * a listener. The listener's content-change callback re-runs updateMoreInfo, or hides the label
 * when the change is not for the player's current content type.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerViewHelper;
import player.ui.controls.StringResources;

public class MoreInfoView extends AppCompatTextView implements PlayerBinder {

    public MoreInfoListener listener = new MoreInfoListener();

    public VDMSPlayer player;

    public MoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(listener);
        }

        this.player = player;

        // A null player keeps the current visibility and text.
        if (player == null) {
            return;
        }

        // Runs before the listener is added, so the label reflects the current break immediately.
        updateMoreInfo();
        player.addVDMSPlayerListener(listener);
    }

    /**
     * Runs on bind and on content changes. It hides the label when there is no player or break
     * item, and otherwise sets the text, shows the label and installs a fresh click handler.
     */
    public void updateMoreInfo() {
        //check if player and ad exist
        if (player == null || player.getCurrentBreakItem() == null) {
            setVisibility(View.GONE);
            return;
        }

        //update the text
        setText(getResources().getString(StringResources.vdms_acc_view_chrome_ad_more_info));

        setVisibility(View.VISIBLE);

        //add listener
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player and break are checked again at click time, because either can change
                // after the handler was installed.
                if (player == null || player.getCurrentBreakItem() == null) {
                    return;
                }
                // The tap is logged even when the break has no config or click URL, in which case
                // no activity is started.
                player.logEvent(new AdMoreInfoButtonTapEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem()));
                Context context = v.getContext();

                if (player.getCurrentBreakItem().getConfig() != null &&
                        !TextUtils.isEmpty(player.getCurrentBreakItem().getConfig().getClickUrl())) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(player.getCurrentBreakItem().getConfig().getClickUrl())));
                }
            }
        });
    }

    public class MoreInfoListener extends VDMSPlayerListener.Base {

        /**
         * Content has changed in the player, set visibility
         * @param forType           type of content starting
         * @param mediaItem         current MediaItem
         * @param breakItem         current BreakItem
         */
        @Override
        public void onContentChanged(final int forType, final MediaItem mediaItem, final BreakItem breakItem) {
            super.onContentChanged(forType, mediaItem, breakItem);

            // A change for a content type other than the player's current one hides the label
            // without checking for a break.
            if (player == null || player.getCurrentContentType() != forType) {
                setVisibility(View.GONE);
            } else {
                updateMoreInfo();
            }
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
}
