/*
 * Declares what a video player host exposes: saving and restoring state, lifecycle hooks, starting
 * a live stream or playlist, showing an alert, and moving through the playlist.
 */
package com.yahoo.android.vemodule.player

import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEVideoMetadata

interface VEPlayerInterface {

    fun restoreState(saveState: VESaveState)
    fun getState(metadata: VEVideoMetadata): VESaveState?

    fun clearData()
    fun onResume()
    fun onPause()
    fun onDestroy()

    fun getCurrentPlayingVideoId(): String?

    fun startLiveStream(videoId: String, segmentTitles: Map<String, String>?)
    fun startPlaylist(videos: List<@JvmSuppressWildcards VEVideoMetadata>)

    fun showAsElnenia(alert: VEAlert)

    fun skipToNext()
    fun skipToPrevious()

    fun locationEnabled()
}
