/*
 * Opens UnifiedFullScreenVideoActivity for the bound player, passing the inline view's behavior
 * class, its network autoplay rule and the player's engine state.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.ui.FullscreenToggleControlView
import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule

/**
 * Custom Full Screen Toggle Control View that allows us to pass over the AutoplayNetworkConnectionRuleType
 */
class YFullScreenToggleControlView(context: Context, attrs: AttributeSet?) :
    FullscreenToggleControlView(context, attrs) {
    /**
     * Launch full screen with a start state from the current player.
     */
    override fun launchFullscreen() {
        val parentPlayerView = parentPlayerView()
        // Nothing is launched without both a bound player and an enclosing player view, or when
        // that view has no behavior.
        if (player != null && parentPlayerView != null) {
            val playerViewBehavior = parentPlayerView.playerViewBehavior
            playerViewBehavior?.let {
                // Defaults to AUTO_PLAY_NEVER; only a BasicPlayerViewBehavior supplies its own
                // rule.
                var networkConnectionRuleType = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
                if (it is BasicPlayerViewBehavior) {
                    networkConnectionRuleType = it.networkAutoConnectionRuleType
                }
                val context = context
                context.startActivity(
                    UnifiedFullScreenVideoActivity.createIntent(
                        context,
                        player!!, true, it.javaClass, networkConnectionRuleType,
                    ).apply {
                        // Adds the engine state, converted by toPlayerState, under "EngineState"
                        // alongside the extras createIntent sets.
                        putExtra("EngineState", FullscreenVideoActivity.toPlayerState(player!!.engineState))
                    }
                )
            }
        }
    }
}
