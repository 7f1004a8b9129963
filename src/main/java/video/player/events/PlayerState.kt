/*
 * Saved player snapshot. The VE view variant adds player id, playback position and duration to the
 * video metadata.
 */
package video.player.events

import com.yahoo.android.vemodule.models.VEVideoMetadata

abstract class PlayerState(val videoMetadata: VEVideoMetadata) {
    data class VEPlayerViewState(val metadata: VEVideoMetadata, val playerId: String, val position: Long, val duration: Long) : PlayerState(metadata)
}
