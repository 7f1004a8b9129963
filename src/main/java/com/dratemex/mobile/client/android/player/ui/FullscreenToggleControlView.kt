/*
 * Shows a button that enters or leaves fullscreen playback. The fullScreen flag picks the icon:
 * true shows the enter icon. It defaults to true outside FullscreenVideoActivity, and an XML
 * attribute can override it along with both icon resources. The FullscreenToggleClickListener is
 * registered on attach. launchFullscreen starts FullscreenVideoActivity for the bound player and
 * logs the mode change.
 */
package com.dratemex.mobile.client.android.player.ui

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil.ContentDescription
import com.dratemex.mobile.client.android.player.VDMSPlayer
import player.ui.controls.FullscreenToggleClickListener
import player.ui.controls.PlaybackEventReporter
import player.ui.controls.PlayerBinder
import media.video.sdk.core.player.engine.ui.R

open class FullscreenToggleControlView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatImageView(context, attrs, defStyle), PlayerBinder {

    internal val telemetryManager = PlaybackEventReporter()
    // This is only a starting value, because init computes it again and may then replace it from
    // XML.
    internal var fullScreen = !isInFullscreenActivity()
    internal var fullscreenIconRes = R.drawable.ic_fullscreen
    internal var exitIconRes = R.drawable.ic_fullscreen_exit
    var player: VDMSPlayer? = null
    private val clickListener = FullscreenToggleClickListener(this, context)

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.FullscreenToggleControlView)
        fullScreen = !isInFullscreenActivity()
        // The custom icon resources are read only when fullScreen is set in XML; otherwise the
        // default drawables stay.
        if (attributes.hasValue(R.styleable.FullscreenToggleControlView_fullScreen)) {
            fullScreen = attributes.getBoolean(R.styleable.FullscreenToggleControlView_fullScreen, true)
            fullscreenIconRes = attributes.getResourceId(R.styleable.FullscreenToggleControlView_srcFullScreenEnter, R.drawable.ic_fullscreen)
            exitIconRes = attributes.getResourceId(R.styleable.FullscreenToggleControlView_srcFullScreenExit, R.drawable.ic_fullscreen_exit)
            attributes.recycle()
        }
        // For example, inside FullscreenVideoActivity with no attribute, fullScreen is false and
        // the exit icon is shown.
        if (fullScreen) {
            setImageResource(fullscreenIconRes)
        } else {
            setImageResource(exitIconRes)
        }
    }

    override fun bind(player: VDMSPlayer?) {
        this.player = player
    }

    fun isInFullscreenActivity(): Boolean {
        return ActivityUtil.scanForActivity(context) is FullscreenVideoActivity
    }

    // The player id extra is null when no player is bound, and the event is logged only after the
    // activity start is requested.
    open fun launchFullscreen() {
        val launcherIntent = Intent(context, FullscreenVideoActivity::class.java)
        launcherIntent.putExtra("PLAYER_ID", player?.playerId)
        launcherIntent.putExtra("LaunchInLandscape", true)
        context.startActivity(launcherIntent)
        player?.logEvent(ScreenModeUpdateEvent(ScreenModeE.FULLSCREEN))
    }

    // The accessibility description follows the current activity, not the fullScreen flag, so an
    // XML override of the icon does not change it.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setOnClickListener(clickListener)
        if (isInFullscreenActivity()) {
            UIAccessibilityUtil.notifyUserForAction(this, ContentDescription.TO_WINDOWED)
        } else {
            UIAccessibilityUtil.notifyUserForAction(this, ContentDescription.TO_FULLSCREEN)
        }
    }

}
