/*
 * A full-screen video activity that replaces the base layout and player view with its own, plus a
 * factory for the launching intent. createIntent sends the player as its id rather than the
 * object, along with the landscape flag, the behavior class name and the network type, all under
 * fixed string keys.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import app.ui.ids.ViewIds
import android.content.Context
import android.content.Intent
import android.view.View

import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule

import com.dratemex.mobile.client.android.player.VDMSPlayer
import app.cylalix.bridge.LayoutIds

class UnifiedFullScreenVideoActivity : FullscreenVideoActivity() {

    override fun initPlayerView() {
        setContentView(LayoutIds.oath_player_layout)
        // The cast throws if the layout lacks this id or the view there is not a PlayerView.
        playerView = findViewById<View>(ViewIds.simple_arrowplayer_view) as PlayerView
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context?, player: VDMSPlayer, launchInLandScape: Boolean,
                         behaviorClass: Class<out PlayerViewBehavior?>, networkType: NetworkAutoPlayConnectionRule.Type
        ): Intent {
            // Any reader of these extras must use the same literal keys; the behavior class
            // travels only as its name.
            return Intent(context, UnifiedFullScreenVideoActivity::class.java)
                .putExtra("PLAYER_ID", player.playerId)
                .putExtra("LaunchInLandscape", launchInLandScape)
                .putExtra("BehaviorClass", behaviorClass.name)
                .putExtra("NetworkType", networkType)
        }
    }
}
