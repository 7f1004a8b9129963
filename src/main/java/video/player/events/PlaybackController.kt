/*
 * Defines the operations a host uses to drive playback: loading scheduled videos or playlists,
 * stopping, replaying, autoplay, showing alerts and acting on them, lifecycle hooks, reporting the
 * current video id and snapshotting state.
 */
package video.player.events

import android.location.Location
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata

interface PlaybackController {
    fun loadScheduledVideo(video: VEScheduledVideo, videoDetails: Map<String, String>?, slot: String?, location: Location?, macros: Map<String, String>?)
    fun stopPlayback()
    fun showAlert(alert: VEAlert)
    fun onDestroy()
    fun onPause()
    fun onResume()
    fun playAutoplay()
    fun replay()
    fun onAlertAction()
    fun getCurrentVideoId(): String?
    fun loadPlaylist(playlist: List<VEVideoMetadata>, ueid: String?, macros: Map<String, String>?)
    fun saveState(metadata: VEVideoMetadata): PlayerState?
}
