/*
 * Moves the control view's player by skipAmountMs from its current position, where a negative
 * amount moves backward, then logs the skip amount.
 */
package player.ui.controls;

import android.view.View;

import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.player.ui.SkipControlView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * Custom implementation of the {@link View.OnClickListener} for {@link SkipControlView}
 */
public class SkipClickListener implements View.OnClickListener {

    public final SkipControlView controlView;

    public SkipClickListener(final SkipControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void onClick(View view) {
        final VDMSPlayer player = this.controlView.player;
        // A zero amount skips both the seek and the event.
        if (player != null && this.controlView.skipAmountMs != 0L) {
            long newPosition = player.getCurrentPositionMs() + this.controlView.skipAmountMs;
            // Clamps to the range 0 to the duration. Position 5000 with -10000 gives -5000, which
            // becomes 0; position 58000 with +10000 against a 60000 duration gives 68000, which
            // becomes 60000.
            long finalPosition = Math.min(this.controlView.player.getDurationMs(), Math.max(0L, newPosition));
            this.controlView.player.seek(finalPosition);
            this.controlView.player.logEvent(new PlaybackSkipEvent(this.controlView.skipAmountMs));
        }
    }
}
