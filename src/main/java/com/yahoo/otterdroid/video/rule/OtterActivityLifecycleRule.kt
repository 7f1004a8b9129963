/*
 * Links a player view to the lifecycle of the activity that hosts it. Attaching the view registers
 * this rule for every activity's lifecycle events across the app, and detaching unregisters it.
 * Pausing the host activity pauses the player and blocks auto-play. Stopping it, or creating any
 * other activity, clears the media source and keeps the player id. On resume, auto-play is retried
 * if a player is still bound; otherwise the saved id is handed back to the view.
 */
package com.yahoo.otterdroid.video.rule

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.BaseActivityLifecycleCallbacks

class OtterActivityLifecycleRule(private val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls) : BaseActivityLifecycleCallbacks(), AutoManagedPlayerViewBehavior.Rule {

    private var playerView: PlayerView? = null
    private var player: VDMSPlayer? = null
    /**
     * Set when the host activity pauses and cleared when it resumes; videoCanPlay returns the
     * opposite, so auto-play stays blocked in between.
     */
    private var isActivityPaused = false

    /**
     * Id saved by cacheAndClearPlayer, applied on the next resume when no player is bound, then
     * dropped; clear() discards it too.
     */
    private var playerId: String? = null

    override fun videoCanPlay() = !isActivityPaused

    override fun onViewAttachedToWindow(playerView: PlayerView) {
        this.playerView = playerView
        (playerView.context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView) {
        this.playerView = null
        (playerView.context.applicationContext as Application).unregisterActivityLifecycleCallbacks(this)
    }

    override fun bind(player: VDMSPlayer?) {
        this.player = player
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)

        // A different activity was created: release the player and keep its id for later restore.
        if (playerView?.context != activity) {
            cacheAndClearPlayer()
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        // The callbacks receive events from every activity, so comparing against the view's
        // context limits the handling to the host activity.
        if (playerView?.context == activity) {
            isActivityPaused = false
            when {
                player != null -> autoPlayControls.tryAutoPlay()
                playerId != null -> {
                    playerId?.let { playerView?.setPlayerId(it) }
                    playerId = null
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity?) {
        super.onActivityPaused(activity)
        if (playerView?.context == activity) {
            isActivityPaused = true
            autoPlayControls.pausePlayer()
        }
    }

    override fun onActivityStopped(activity: Activity?) {
        super.onActivityStopped(activity)
        if (playerView?.context == activity) {
            cacheAndClearPlayer()
        }
    }

    private fun cacheAndClearPlayer() {
        player?.let {
            // The id is read before the media source is cleared. With no bound player nothing is
            // written, so an id saved earlier is kept.
            val id = it.playerId
            playerView?.clearMediaSource()
            playerId = id
        }
    }

    fun clear() {
        playerId = null
    }
}
