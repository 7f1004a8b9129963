/*
 * Starts playback when the play orb is tapped, then hides the orb. A player in its complete state
 * is first sought to 0, so play starts from the beginning. The play report goes to the state
 * holder before play is called.
 */
package player.ui.controls;

import android.view.View;

import com.dratemex.mobile.client.android.player.ui.PlayOrbControlView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * Custom implementation of the {@link View.OnClickListener} for {@link PlayOrbControlView}
 */
public class PlayOrbClickListener implements View.OnClickListener {

    public final PlayOrbControlView controlView;

    public PlayOrbClickListener(final PlayOrbControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void onClick(final View view) {
        VDMSPlayer player = controlView.player;
        if (player != null) {
            if (player.getEngineState().inCompleteState()) {
                player.seek(0L);
            }
            this.controlView.stateHolder.reportPlayPause(player, true);
            player.play();
            this.controlView.setVisibility(View.GONE);
        }
    }
}
