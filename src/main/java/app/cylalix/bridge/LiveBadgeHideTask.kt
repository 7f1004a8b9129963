/*
 * When run through SafeRunnable's safeRun, this task hides the live badge on the given view.
 */
package app.cylalix.bridge

import app.runnable.SafeRunnable
import com.dratemex.mobile.client.android.unifiedplayer.ui.YahooLiveBadgeControlView

class LiveBadgeHideTask(val badgeView: YahooLiveBadgeControlView) : SafeRunnable() {
    override fun safeRun() {
        badgeView.setLiveBadgeVisible(false)
    }
}
