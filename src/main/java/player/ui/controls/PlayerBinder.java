package player.ui.controls;

import app.cymerio.VdmsPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

/**
 * Implemented by views that attach to a player and can locate the PlayerView that contains them.
 */
public interface PlayerBinder {

    /**
     * A null player may be passed to detach.
     */
    void bind(VdmsPlayer player);

    boolean isValidPlayer(VdmsPlayer player);

    PlayerView parentPlayerView();
}
