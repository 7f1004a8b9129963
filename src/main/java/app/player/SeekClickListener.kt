/*
 * When clicked, seeks the attached player by the control's skip amount, clamped to the playback
 * range, and logs the seek twice: once as a named analytics event, then as a player skip event.
 */
package app.player

import android.view.View
import com.quatador.mobile.analytics.Config
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.video.OtterSeekControlView
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.EventParamMap

class SeekClickListener(private val seekView: OtterSeekControlView) : View.OnClickListener {

    override fun onClick(v: View?) {
        val player = seekView.player ?: return
        // A zero skip amount returns before seeking or logging anything.
        if (seekView.skipAmountMS == 0L) return
        // For example, at 5000 ms a skip of -10000 gives -5000 and is raised to 0. At 55000 ms, a
        // skip of 10000 in a 60000 ms video is capped at 60000.
        player.seek(Math.min(player.getDurationMs(), Math.max(0, player.getCurrentPositionMs() + seekView.skipAmountMS)))

        // The direction comes from isForward, not from the sign of skipAmountMS.
        val eventName = if (seekView.isForward) "player_fastforward" else "player_rewind"
        val type = Config.EventType.STANDARD
        val trigger = Config.EventTrigger.UNCATEGORIZED
        val eventParams = HashMap<String, Any>()
        require(!eventName.isBlank()) { "Event name passed in was blank." }
        eventParams["itc"] = "controls_menu"
        try {
            var params = EventParamMap.withDefaults().userInteraction(true)
            if (eventParams.isNotEmpty()) {
                params = params.customParams(eventParams)
            }
            OathAnalytics.logEvent(eventName, type, trigger, params)
        } catch (e: Exception) {
            PririTraManager.logHandledException(Error("Error while logging $eventName, error: $e"))
        }

        player.logEvent(PlaybackSkipEvent(seekView.skipAmountMS))
    }
}
