/*
 * After the base dispatcher's onPlaying runs, this refreshes the badge from the badge view's own
 * player.
 */
package app.cylalix.bridge

import app.player.events.PlayerListener
import com.dratemex.mobile.client.android.unifiedplayer.ui.YahooLiveBadgeControlView

class LiveBadgeOnPlayingListener(val badgeView: YahooLiveBadgeControlView) :
    PlayerListener.PlayerListenerDispatcher() {

    override fun onPlaying() {
        super.onPlaying()
        badgeView.updateBadge(badgeView.player)
    }
}
