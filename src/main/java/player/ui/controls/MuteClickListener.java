/*
 * Toggles mute on the control view's player. Muting saves the current audio level and sets 0.
 * Unmuting restores the saved level, or 1.0 when the saved level is 0. Each tap also writes the
 * new mute state into the current media item's custom info, logs a volume tap event and sets
 * restoreMuteState on the view.
 */
package player.ui.controls;

import android.view.View;

import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.MuteControlView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * Custom implementation of the {@link View.OnClickListener} for {@link MuteControlView}
 */
public class MuteClickListener implements View.OnClickListener {

    public final MuteControlView controlView;

    public MuteClickListener(final MuteControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void onClick(final View view) {
        final VDMSPlayer player = this.controlView.player;
        if (player != null) {

            // Read before any change; the state stored and logged below is its negation, the state
            // after this tap.
            final boolean wasMuted = this.controlView.isPlayerMuted(player);

            if (wasMuted) {
                if (this.controlView.volumeBeforeMute == 0.0f) // no volume was saved before muting
                    player.setAudioLevel(1.0f);
                else // restore the volume saved before muting
                    player.setAudioLevel(this.controlView.volumeBeforeMute);
            } else {
                // Saved before the level drops to 0, so the next tap can restore it.
                this.controlView.volumeBeforeMute = player.getAudioLevel();
                player.setAudioLevel(0.0f);
            }

            // remember the user's mute choice on the current item
            final MediaItem mediaItem = player.getCurrentMediaItem();
            if (mediaItem != null) {
                // Stored as the text "true" or "false"; a tap that mutes stores "true". Items that
                // are null are skipped.
                mediaItem.getCustomInfo().put("user_interaction.user_mute_state", Boolean.valueOf(!wasMuted).toString());
            }

            player.logEvent(new VolumeTapEvent(!wasMuted, this.controlView.stateHolder.getPositionSeconds(player)));
            this.controlView.restoreMuteState = true;
        }
    }
}
