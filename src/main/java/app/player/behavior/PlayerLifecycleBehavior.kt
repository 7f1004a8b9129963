/*
 * The view is stored and activity callbacks are registered on the Application when it attaches,
 * then cleared and unregistered when it detaches, so every handler first checks whether the
 * reported activity is the one whose context the view holds. Pause and resume toggle the
 * background flag read by videoCanPlay, and call a or b on the auto-play controls. Clearing the
 * media source saves the bound player's id first. A later resume puts that id back into the view
 * only when no player is bound by then; otherwise it only calls b.
 */
package app.player.behavior

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import app.player.ui.audiofocus.e
import app.cymerio.z

/**
 * Follows the lifecycle of the activity that hosts the player view rather than the app as a
 * whole: playback is disallowed while that activity is paused, and the player's media source
 * is cleared when the activity stops or another activity is created, then restored on resume.
 */
class PlayerLifecycleBehavior(private val autoPlayControls: AutoManagedPlayerViewBehavior.a) : e(), AutoManagedPlayerViewBehavior.b {

    private var playerView: PlayerView? = null
    private var player: z? = null
    /**
     * Set when the host stops or another activity is created; read and reset to null by the next
     * host resume that finds no player bound, so an id is restored at most once.
     */
    private var savedPlayerId: String? = null
    private var inBackground = false

    override fun bind(player: z?) {
        this.player = player
    }

    override fun onViewAttachedToWindow(playerView: PlayerView) {
        this.playerView = playerView
        (playerView.context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView) {
        this.playerView = null
        (playerView.context.applicationContext as Application).unregisterActivityLifecycleCallbacks(this)
    }

    // region Application.ActivityLifecycleCallbacks

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Also true when no view is attached, because a null context never equals the activity; in
        // that case the id is still saved even though no source is cleared.
        if (playerView?.context != activity) {
            val player = player
            if (player != null) {
                val playerId = player.playerId
                playerView?.clearMediaSource()
                savedPlayerId = playerId
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (playerView?.context == activity) {
            inBackground = false
            val p = player
            if (p != null) {
                autoPlayControls.b()
            } else {
                savedPlayerId?.let { playerView?.setPlayerId(it) }
                savedPlayerId = null
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (playerView?.context == activity) {
            inBackground = true
            autoPlayControls.a()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (playerView?.context == activity) {
            val p = player
            if (p != null) {
                val playerId = p.playerId
                playerView?.clearMediaSource()
                savedPlayerId = playerId
            }
        }
    }

    // endregion

    override fun videoCanPlay() = !inBackground
}
