/*
 * Launches the unified full-screen video activity for a player. It hands over the player, this
 * behavior class, the network rule type, the packed engine state and fixed orientation and finish
 * extras.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import android.app.Activity
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.KeepScreenOnSpec
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedFullScreenVideoActivity
import video.sdk.client.android.core.player.VdmsPlayer
import app.player.ui.audiofocus.OrientationAwareBehavior
import java.lang.ref.WeakReference

/**
 * JvmOverloads generates Java overloads for the trailing defaulted parameters; by default the
 * activity is found by scanning the player view's context.
 */
open class YahooFullScreenPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentReference: WeakReference<Fragment?>? = null,
    keepScreenOnSpec: KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
) : OrientationAwareBehavior(playerView, attrs, fragmentReference, keepScreenOnSpec, activity) {

    override fun launchFullScreenActivity(player: VdmsPlayer) {
        val context = playerView.context
        val activity = playerView.context
        val networkConnectionRuleType = networkConnectionRuleType

        // The engine state is read before launching and sent packed, so the new activity receives
        // the player's state at the moment of the switch.
        val engineState = player.engineState

        val intent = UnifiedFullScreenVideoActivity.createIntent(
            activity,
            player,
            false,
            YahooFullScreenPlayerViewBehavior::class.java,
            networkConnectionRuleType
        )

        intent.putExtra("EngineState", FullscreenVideoActivity.packEngineState(engineState))
        intent.putExtra("TargetOrientation", 0)

        intent.putExtra("FinishInPortrait", false)

        context.startActivity(intent)
    }
}
