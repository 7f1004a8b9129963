package com.dratemex.mobile.client.android.player.ui.behaviors;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

/**
 * An auto managed rule that listens to PlayerScrubManager and host the rule that users would want to
 * apply to automatically manage their views
 *
 * <p>A player view that includes this rule will not allow the video to play while the user
 * is scrubbing
 */
public class PlayerScrubRule implements AutoManagedPlayerViewBehavior.Rule, PlayerScrubManager.PlayerScrubListener {

    private boolean isScrubbing;
    private VDMSPlayer player;
    /**
     * Listeners are registered per player on a shared manager, so the same player must be used for
     * add and remove.
     */
    private PlayerScrubManager playerScrubManager = PlayerScrubManager.getInstance();

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {
        // No operation
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        // No operation
    }

    @Override
    public boolean videoCanPlay() {
        return !isScrubbing;
    }

    @Override
    public void bind(VDMSPlayer player) {
        if(this.player != null) {
            playerScrubManager.removeListener(this.player, this);
        }
        this.player = player;
        // Cleared on every bind, so a scrub left unfinished on the old player does not keep
        // blocking the new one.
        isScrubbing = false;
        if(this.player != null) {
            playerScrubManager.addListener(this.player, this);
        }
    }

    @Override
    public void onScrubStart(long scrubPositionMs, long scrubLimitMs) {
        // Playback is blocked from start to end; progress events do not change the state.
        isScrubbing = true;
    }

    @Override
    public void onScrubProgress(long scrubPositionMs, long scrubLimitMs) {
        // No operation
    }

    @Override
    public void onScrubEnd(long scrubPositionMs, long scrubLimitMs) {
        isScrubbing = false;
    }
}
