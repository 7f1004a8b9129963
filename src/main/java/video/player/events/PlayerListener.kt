package video.player.events

import com.yahoo.android.vemodule.models.VEVideoMetadata
import mediasdk.player.VdmsPlayer

/**
 * A listener for events on the [PlaybackPresenter]
 *
 * @see PlaybackPresenter for source of events
 */
interface PlayerListener {
    /**
     * Events fanned out by the presenter to its registered listeners.
     */
    fun onPlayerBound(player: VdmsPlayer)
    fun onVideoSelected(videoId: String)
    fun onVideoEntered(videoId: String)

    /**
     * @param segmentTitle Title of the current segment
     */
    fun onSegmentChanged(videoId: String, segmentTitle: String)
    /**
     * Sent once per entered video, after the next one is known or play completes.
     */
    fun onVideoLeft(videoId: String)
    fun onProgress(currentTimeMillis: Long, durationMillis: Long, video: VEVideoMetadata)
    fun onPlaybackNonFatalError(videoId: String?, errorDetails: String?)
    fun onPlaybackFatalError(videoId: String?, errorDetails: String?)

    /**
     * Sent when a previously bound player is unbound.
     */
    fun onReset()
}
