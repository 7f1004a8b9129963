package com.yahoo.android.vemodule.utils

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayerState
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache
import com.yahoo.android.vemodule.injection.Injector
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.player.VESaveState
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil

object VEVDMSPlayerStateUtil {

    /**
     * Updates the SaveState inside the VDMSPlayer based on the new playlist. In order to update the
     * vdmsPlayer playlist cache, the current state of the player must be cached.
     *
     * @param veSaveState SaveState to clone.
     * @param inputOptions  InputOptions used to build the new media items
     * @param playlist   New playlist to generate the new queue.
     * @return VEPlayerViewState to update
     */
    @JvmStatic
    fun cloneSaveStateWithPlaylist(
        veSaveState: VESaveState.VEPlayerViewState,
        inputOptions: InputOptions,
        playlist: List<VEVideoMetadata>
    ): VESaveState.VEPlayerViewState {
        // Only the cached player snapshot is rewritten; the passed save state is returned as is.
        val playerStateCache = PlayerStateCache.get(Injector.appContext)
        val originalPlayerStateSnapshot = playerStateCache[veSaveState.playerId]
        val newPlayerStateSnapshot = originalPlayerStateSnapshot?.vdmsPlayerState?.let { vdmsPlayerState ->
            createUpdatedSnapshot(inputOptions,
                vdmsPlayerState, playlist)
        }
        // With no cached snapshot or player state for this player id, the cache is left unchanged.
        newPlayerStateSnapshot?.let{ playerStateCache.save(veSaveState.playerId, it) }
        return veSaveState
    }

    private fun createUpdatedSnapshot(
        baseInputOptions: InputOptions,
        original: VDMSPlayerState,
        newPlaylist: List<VEVideoMetadata>
    ): VDMSPlayerStateSnapshot {
        val currentMediaItem = original.mediaItems?.getOrNull(original.windowIndex)

        val playlist: MutableList<MediaItem<*, *, *, *, *, *>?> = ArrayList(newPlaylist.size)
        for (metadata in newPlaylist) {
            // The current media item is reused by id so it keeps its state; other videos get new
            // media items built from the base options with their own uuid and thumbnail.
            if (metadata.videoId == currentMediaItem?.mediaItemIdentifier?.id) {
                playlist.add(currentMediaItem)
            } else {
                val mediaItem: MediaItem<*, *, *, *, *, *> = SapiMediaItemToYVideoAdapterUtil.getMediaItem(
                    baseInputOptions.toBuilder()
                        .videoUUid(metadata.videoId)
                        .posterUrl(metadata.thumbnailUrl)
                        .build()
                )
                playlist.add(mediaItem)
            }
        }
        // If the current item is not in the new playlist, playback points at index 0 and starts
        // from the beginning.
        var currentIndex = playlist.indexOf(currentMediaItem)
        var position = original.position
        if (currentIndex < 0) {
            currentIndex = 0
            position = 0
        }
        val updatedPlayerState = VDMSPlayerState.builder()
            .id(original.id)
            .mediaItems(playlist)
            .paused(original.isPaused)
            .position(position)
            .telemetryEventDecorator(original.telemetryEventDecorator)
            .windowIndex(currentIndex)
            .build()
        return VDMSPlayerStateSnapshot(updatedPlayerState)
    }
}
