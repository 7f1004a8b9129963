package com.yahoo.android.vemodule.utils

import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.player.VESaveState
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayList
import com.yahoo.mobile.client.android.yvideosdk.YVideoState
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager

object VEAutoPlayManagerUtil {

    /**
     * Updates the SaveState of the AutoPlayManager based on the new playlist.
     *
     * @param veSaveState  SaveState to recalculate queue.
     * @param playlist     New playlist to generate the new queue.
     * @return AutoPlayManager State to update
     */
    @JvmStatic
    fun cloneSaveStateWithPlaylist(
        veSaveState: VESaveState.VEAutoPlayManagerState,
        playlist: List<VEVideoMetadata>
    ): VESaveState.VEAutoPlayManagerState {
        // Only the playlist and poster change; player id, session states and ad flag are carried
        // over from the saved state.
        return veSaveState.savedState.let { yVideoState ->
            val currentYVideoInfo = yVideoState.videoInfo
            val newPlaylist = createYVideoInfoPlaylist(playlist, currentYVideoInfo)
            val newOptions = updateInputOptions(veSaveState.inputOptions, currentYVideoInfo)
            val newYVideoState = YVideoState.createYVideoState(
                yVideoState.playerID,
                currentYVideoInfo,
                yVideoState.contentSessionState,
                yVideoState.adSessionState,
                yVideoState.isCurrentStreamAnAd,
                null,
                createYVideoPlaylist(newPlaylist, currentYVideoInfo)
            )
            VESaveState.VEAutoPlayManagerState(
                veSaveState.metadata,
                newOptions,
                newYVideoState
            )
        }
    }

    /**
     * Resets the InputOptions poster so that the player is able to draw the poster image.
     *
     * @param inputOptions  current InputOptions.
     * @param currentYVideoInfo yVideoInfo to get the poster url from.
     */
    private fun updateInputOptions(inputOptions: InputOptions, currentYVideoInfo: YVideoInfo): InputOptions {
        // When the current video has no poster url, the original InputOptions are returned
        // unchanged.
        return currentYVideoInfo.mediaItem?.metaData?.posterUrl?.let { url ->
            inputOptions.toBuilder().posterUrl(url).build()
        } ?: inputOptions
    }

    /**
     * Creates a queue of YVideoInfo.
     *
     * @param playlist  new list of VEVideoMetadata.
     * @param currentVideoInfo Current YVideoInfo needed when creating the YVideoPlayList.
     */
    private fun createYVideoInfoPlaylist(
        playlist: List<VEVideoMetadata>,
        currentVideoInfo: YVideoInfo
    ): List<YVideoInfo> {
        val newPlaylist: MutableList<YVideoInfo> = ArrayList(playlist.size)
        for (metadata in playlist) {
            // The current video keeps its existing YVideoInfo so its state carries over; every
            // other id gets a fresh YVideoInfo from its uuid.
            val yVideoInfo = if (metadata.videoId == currentVideoInfo.videoId) currentVideoInfo
            else YVideoInfo.fromUuid(metadata.videoId)
            newPlaylist.add(yVideoInfo)
        }
        return newPlaylist
    }

    /**
     * Creates a new YVideoPlayList needed when creating a new YVideoState.
     *
     * @param newPlaylist  new list of YVideoInfo.
     * @param seedVideoInfo The seed YVideoInfo to use when building the PlayList.
     */
    private fun createYVideoPlaylist(
        newPlaylist: List<YVideoInfo>,
        seedVideoInfo: YVideoInfo
    ): YVideoPlayList {
        val yVideoPlaylist = YVideoPlayList()
        for (videoInfo in newPlaylist) {
            yVideoPlaylist.addToRelatedVideosInfoQueue(videoInfo)
        }
        // The seed and current video are set after the queue is filled, using the same info that
        // createYVideoInfoPlaylist reused for the matching id.
        yVideoPlaylist.setSeedVideoInfo(seedVideoInfo)
        yVideoPlaylist.updateCurrentVideo(seedVideoInfo)
        return yVideoPlaylist
    }

    /**
     * Puts the given SaveState into the manager's videoStateCache.
     *
     * @param manager AutoPlayManager to update.
     * @param autoPlayManagerState  The new SaveState to put in the cache.
     */
    @JvmStatic
    fun updateAutoPlayManagerCache(
        manager: AutoPlayManager<*>,
        autoPlayManagerState: VESaveState.VEAutoPlayManagerState
    ) {
        // Keyed by the options' uniqueId, so an existing entry for the same id is replaced.
        manager.videoStateCache.put(autoPlayManagerState.inputOptions.uniqueId, autoPlayManagerState.savedState)
    }

}
