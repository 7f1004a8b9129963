/*
 * Abstract text view that keeps its text in step with the bound player's playback time. bind
 * detaches the listener from the previous player, shows the new player's current position and
 * duration at once, and then registers for time changes. Subclasses only turn those two values
 * into text.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;

import player.ui.controls.PlayerBinder;

/**
 * A text view that shows a playback time of the bound player; subclasses format the position and
 * duration, which are given on bind and on each play time change.
 */
public abstract class PlayTimeControlView extends AppCompatTextView implements PlayerBinder {

    private VDMSPlayer player;

    /**
     * Kept as one instance so bind removes exactly the listener it added.
     */
    private final PlaybackPlayTimeChangedListener playTimeListener = new PlaybackPlayTimeChangedListener() {
        @Override
        public void onPlayTimeChanged(long positionMs, long durationMs) {
            // the player reports the position and the duration (VDMSPlayerImpl, PlaybackClock)
            updateText(positionMs, durationMs);
        }
    };

    public PlayTimeControlView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void updateText(long currentTimeMs, long durationMs);

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackPlayTimeChangedListener(playTimeListener);
        }
        this.player = player;
        // Binding null only detaches the old player; the text keeps its last value.
        if (player != null) {
            updateText(player.getCurrentPositionMs(), player.getDurationMs());
            player.addPlaybackPlayTimeChangedListener(playTimeListener);
        }
    }
}
