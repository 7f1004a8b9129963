/*
 * Contract for views tied to a player; the default methods check that the player is non-null and
 * not released, and find the enclosing PlayerView.
 */
package player.ui.controls;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

public interface PlayerBinder {

    void bind(VDMSPlayer player);

    default boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    default PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }
}
