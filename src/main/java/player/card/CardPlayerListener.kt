package player.card

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener

/**
 * Fades in the card's player once it is prepared and then stops listening
 */
class CardPlayerListener(private val card: CurationCard) : PlayerViewEventListener {
    override fun bind(player: VDMSPlayer?) {}

    /**
     * Starts playback muted at volume 0 before fading the view in from the alpha of 0 set when it
     * was added.
     */
    override fun onPrepared() {
        card.playerView?.player?.apply {
            setAudioLevel(0f)
            setPlayWhenReady(true)
        }

        card.playerView?.animate()?.alpha(1f)?.setDuration(750)?.start()
        // Removes itself so later prepares of the same view do not replay the fade.
        card.removePlayerListener()
    }
}
