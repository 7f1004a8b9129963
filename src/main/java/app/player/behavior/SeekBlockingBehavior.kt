/*
 * bind passes this listener to b on the shared seek-event object for the previous player, then to
 * a for the new one, so callbacks come only from the currently bound player. The flag is the only
 * state read by videoCanPlay.
 */
package app.player.behavior

import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import app.player.captions.view.e
import app.cymerio.z

/**
 * Disallows playback from the first [a] callback for the bound player until a [c] callback
 * clears it again.
 */
class SeekBlockingBehavior : AutoManagedPlayerViewBehavior.b, e.a {

    private var player: z? = null
    private val seekEvents = e.b
    private var seeking = false

    override fun onViewAttachedToWindow(playerView: PlayerView) {
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView) {
    }

    override fun bind(player: z?) {
        this.player?.let {
            seekEvents.b(it, this)
        }
        this.player = player
        player?.let {
            // The flag is reset only when a real player is bound. bind(null) keeps the last value,
            // so videoCanPlay can stay false until another player is bound or c arrives.
            seeking = false
            seekEvents.a(it, this)
        }
    }

    override fun b(position: Long, duration: Long) {
    }

    override fun c(
        position: Long,
        duration: Long
    ) {
        seeking = false;
    }

    override fun a(
        position: Long,
        duration: Long
    ) {
        if (!seeking) {
            seeking = true
        }
    }

    override fun videoCanPlay() = !seeking
}
