/*
 * On every play-time change, after the base dispatcher handles it, this refreshes the live badge
 * from the view's own player.
 */
package app.cylalix.bridge

import app.player.events.StallListener
import com.dratemex.mobile.client.android.unifiedplayer.ui.YahooLiveBadgeControlView

class LiveBadgePlayTimeListener(val badgeView: YahooLiveBadgeControlView) :
    StallListener.StallListenerDispatcher() {

    override fun onPlayTimeChanged(playTime: Long, totalPlayTime: Long) {
        super.onPlayTimeChanged(playTime, totalPlayTime)
        badgeView.updateBadge(badgeView.player)
    }
}
