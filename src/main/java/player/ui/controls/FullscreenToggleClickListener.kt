/*
 * Logs a fullscreen toggle and then either launches fullscreen playback or closes the current
 * activity, depending on controlView.fullScreen. The logged event carries the current fullScreen
 * flag, the player position in seconds from the telemetry manager, and the TAP action. After the
 * switch, the icon is set from the same flag.
 */
package player.ui.controls

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import android.content.Context
import android.view.View
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.player.ui.FullscreenToggleControlView

/**
 * Toggles the fullscreen player by flipping video playback to fullscreen or returning to the
 * previously opened activity.
 */
internal class FullscreenToggleClickListener(private val controlView: FullscreenToggleControlView,
                                    private val context: Context) : View.OnClickListener {
      override fun onClick(v: View?) {
            // Without a player nothing is logged, nothing toggles, and the icon stays as it is.
            val player = controlView.player ?: return
            val tm = controlView.telemetryManager
            player.logEvent(FullScreenToggleEvent(controlView.fullScreen,
                  tm.getPositionSeconds(player),
                  FullScreenToggleEvent.FullScreenToggleAction.TAP))

            when (controlView.fullScreen) {
                  true -> controlView.launchFullscreen()
                  // If no activity is found for the context, nothing is finished, but the icon
                  // below is still updated.
                  false -> ActivityUtil.scanForActivity(context)?.finish()
            }

            // The flag is read again here, after launchFullscreen may have run.
            val icon = when (controlView.fullScreen) {
                  true -> controlView.fullscreenIconRes
                  false -> controlView.exitIconRes
            }
            controlView.setImageResource(icon)
      }
}
