/*
 * Static helpers behind PlayerBinder's default methods: a player-validity check and an upward
 * search of the view tree for the enclosing PlayerView.
 */
package player.ui.controls;

import android.view.View;
import android.view.ViewParent;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

public final class PlayerViewHelper {

    /**
     * The result depends only on the player: null or released gives false.
     */
    public static boolean isValidPlayerState(PlayerBinder binder, VDMSPlayer videoPlayer) {
        return videoPlayer != null && !videoPlayer.isReleased();
    }

    public static void unbind(PlayerBinder playerBinder, VDMSPlayer videoPlayer) {
    }

    /**
     * The search stops at the nearest PlayerView ancestor, so a view inside a FrameLayout inside a
     * PlayerView gets that PlayerView. It returns null for a binder that is not a View, for a
     * detached view, or when no ancestor is a PlayerView.
     */
    public static PlayerView findParentPlayerView(PlayerBinder playerBinder) {
        if (playerBinder instanceof View) {
            View playerView = (View)playerBinder;
            ViewParent parentView = playerView.getParent();
            while (parentView != null) {
                if (parentView instanceof PlayerView) {
                    return (PlayerView)parentView;
                }
                parentView = parentView.getParent();
            }
        }
        return null;
    }
}
