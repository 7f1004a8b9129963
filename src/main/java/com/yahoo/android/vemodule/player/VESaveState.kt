/*
 * Holds a video's metadata, playback position and duration so that playback can be restored later,
 * in one of two forms. The player-view form records a player id. The auto-play form wraps the
 * video SDK's saved state and input options, and takes its position and duration from that saved
 * state. cloneWithPlaylist picks a utility based on the concrete form to build a copy tied to a
 * new playlist.
 */
package com.yahoo.android.vemodule.player

import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.utils.VEAutoPlayManagerUtil
import com.yahoo.android.vemodule.utils.VEVDMSPlayerStateUtil
import com.yahoo.mobile.client.android.yvideosdk.YVideoState
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions

abstract class VESaveState(
    val videoMetadata: VEVideoMetadata,
    val currentPosition: Long,
    val durationMs: Long
) {
    data class VEPlayerViewState(
        val metadata: VEVideoMetadata,
        val playerId: String,
        val position: Long,
        val duration: Long
    ) : VESaveState(metadata, position, duration)

    /**
     * Position comes from savedState.contentPlayPosition, and savedState.duration is widened to
     * Long for the base durationMs.
     */
    data class VEAutoPlayManagerState(
        val metadata: VEVideoMetadata,
        val inputOptions: InputOptions,
        val savedState: YVideoState
    ) : VESaveState(metadata, savedState.contentPlayPosition, savedState.duration.toLong())

    /**
     * inputOptions is passed on only for the player-view form. The else branch returns null for
     * any other subclass.
     */
    fun cloneWithPlaylist(inputOptions: InputOptions, playlist: List<VEVideoMetadata>): VESaveState? =
        when (this) {
            is VEAutoPlayManagerState -> VEAutoPlayManagerUtil.cloneSaveStateWithPlaylist(this, playlist)
            is VEPlayerViewState -> VEVDMSPlayerStateUtil.cloneSaveStateWithPlaylist(this, inputOptions, playlist)
            else -> null
        }
}
