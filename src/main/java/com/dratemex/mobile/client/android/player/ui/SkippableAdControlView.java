/*
 * Shows a countdown and then a skip button for the current ad break, driven by play-time updates
 * from the bound VDMSPlayer. bind moves the play-time listener from the previous player to the new
 * one and resets the view to hidden and blank. After that, every onPlayTimeChanged call rebuilds
 * the view's state from the current break item's skip offset. The view stays hidden when there is
 * no break config, when the offset is not positive, or when position has reached duration.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import player.ui.controls.DrawableResources;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerViewHelper;
import player.ui.controls.StringResources;

import java.util.concurrent.TimeUnit;

/**
 * A view that counts down until an ad may be skipped and then offers a skip button.
 */
public class SkippableAdControlView extends AppCompatTextView implements PlayerBinder {
    /**
     * Player currently bound; it is set only in bind and read both by the listener and by the skip
     * click handler.
     */
    public VDMSPlayer player;

    public SkippableAdControlView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(final VDMSPlayer vp) {
        setBackgroundColor(getResources().getColor(R.color.vdms_play_orb_color));
        setTextColor(getResources().getColor(R.color.skip_ad_text_color));

        // Detach from the previous player before replacing it, so that player can no longer drive
        // this view after a rebind.
        if (player != null) {
            player.removePlaybackPlayTimeChangedListener(playListener);
        }

        // Reset to hidden and blank so nothing from the previous ad shows until the first
        // play-time update arrives from the new player.
        setVisibility(GONE);
        setText("");

        player = vp;
        // Binding null leaves the view hidden with no listener attached.
        if (vp != null) {
            vp.addPlaybackPlayTimeChangedListener(playListener);
        }
    }

    @Override
    public boolean isValidPlayer(@Nullable final VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }

    /**
     * A single listener instance is kept so that the same object can be removed in a later bind.
     */
    public PlaybackPlayTimeChangedListener playListener =
            new PlaybackPlayTimeChangedListener.Base() {

                @Override
                public void onPlayTimeChanged(final long position, final long duration) {
                    // Every update starts hidden and unclickable, and only the branches below make
                    // the view visible again, so a break without skip config never keeps an old
                    // button active.
                    setVisibility(GONE);
                    setOnClickListener(null);
                    // This also stops at the end of the ad, for example position 30000 with
                    // duration 30000, or when both are zero.
                    if (duration <= position) {
                        return;
                    }
                    if (player != null) {
                        BreakItem breakItem = player.getCurrentBreakItem();
                        // Clears the skip icon that the skip-button state may have set on an
                        // earlier update.
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        if (breakItem != null && breakItem.getConfig() != null) {
                            InteractionConfig ic = breakItem.getConfig();
                            // The offset is treated as seconds and scaled to milliseconds, so 5.0
                            // gives 5000 and 2.5 gives 2500.
                            long offsetMs = (long) (ic.getAllowSkipOffset() * 1000);
                            if (ic.getAllowSkipOffset() > 0) {
                                if (position < offsetMs) {
                                    // One is added to the whole seconds left: with offset 5000 at
                                    // position 1200, 3800 ms truncates to 3 and shows 4; at
                                    // position 4999, 1 ms truncates to 0 and shows 1.
                                    long timeLeft =
                                            (1 + TimeUnit.MILLISECONDS.toSeconds(offsetMs - position));
                                    setText(
                                            getResources()
                                                    .getString(StringResources.vdms_skip_ad_in, timeLeft));
                                    setVisibility(VISIBLE);
                                } else {
                                    // From the offset onward, for example position 5000 with
                                    // offset 5000, the text becomes a skip label with a trailing
                                    // icon and the view becomes clickable.
                                    setText(StringResources.vdms_skip_ad);
                                    setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                            DrawableResources.ic_skip_next, 0);
                                    setVisibility(VISIBLE);
                                    setOnClickListener(
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(final View v) {
                                                    // The player is read again at click time, so a click
                                                    // after unbinding to null does nothing.
                                                    if (player != null) {
                                                        player.skipAd();
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            };
}
