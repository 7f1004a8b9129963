/*
 * Callbacks a player reports to its host, keyed by video id where one applies. The first four must
 * be implemented; the rest default to doing nothing, so implementers override only what they need.
 */
package com.yahoo.android.vemodule.player

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEVideoMetadata

interface VEPlayerListener {
    fun onPlaybackStarted(videoId: String)
    fun onVideoPrepare(videoId: String)
    fun onPlaybackCompleted(videoId: String)
    fun onElneniaTapped(alert: VEAlert)
    fun onVideoSegmentChange(videoId: String, segmentTitle: String) {}
    fun onPlaybackFatalError(category: String?, detail: String?) {}
    fun onVdmsPlayerAttach(player: VDMSPlayer) {}
    fun onVdmsPlayerDetach() {}
    fun onProgressUpdate(currentPlayTimeMs: Long, durationMs: Long, video: VEVideoMetadata) {}
}
