package com.yahoo.otterdroid.video

import com.dratemex.mobile.client.android.player.VDMSPlayer
import io.reactivex.functions.Consumer

class ProgressTicker(private val player: VDMSPlayer, private val view: SmoothSeekBarControlView) : Consumer<Long> {
    override fun accept(tick: Long?) {
        // Millisecond values are narrowed to Int, which wraps for durations past about 24 days.
        view.max = player.durationMs.toInt()
        view.progress = player.currentPositionMs.toInt()
        // Secondary progress is the current position plus the player's buffered duration.
        view.secondaryProgress = (player.currentPositionMs + player.bufferedDurationMs).toInt()
    }
}
