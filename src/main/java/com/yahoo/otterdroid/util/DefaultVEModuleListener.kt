/*
 * Gives every VEModuleListener callback an empty default body, so an implementer overrides only
 * the events it needs and the rest do nothing. The callbacks cover data ready, loaded and error,
 * scheduled video start, playback and completion, playlist start and completion, and alert start
 * and action.
 */
package com.yahoo.otterdroid.util

import com.yahoo.android.vemodule.VEModuleListener
import com.yahoo.android.vemodule.data.VEDataParams
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.networking.VEError

interface DefaultVEModuleListener : VEModuleListener {

    override fun onDataReady(params: VEDataParams?) { }

    override fun onDataError(error: VEError) { }

    override fun onDataLoaded(params: VEDataParams?) { }

    override fun onScheduledVideoStart(data: VEScheduledVideo?) { }

    override fun onScheduledVideoPlaybackStart(data: VEScheduledVideo?) { }

    override fun onScheduledVideoComplete(data: VEScheduledVideo?) { }

    override fun onPlaylistStart(data: List<VEVideoMetadata?>?) { }

    override fun onPlaylistComplete(data: List<VEVideoMetadata?>?) { }

    override fun onAlertStart(data: VEAlert?) { }

    override fun onAlertAction(data: VEAlert?) { }
}
