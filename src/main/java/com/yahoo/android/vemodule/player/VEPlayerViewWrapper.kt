/*
 * Drives a PlayerView for the VE player interface. It builds media items from shared base input
 * options, sets them on the view or on its player, and keeps a fallback video id in currentUuid.
 * The inner VEHook is registered on the view; when the view binds a different VDMSPlayer, it moves
 * a VEPlaybackEventListener to that player and tells listeners about the detach and attach.
 * Playback events come back into this class through its VEPlayerListener methods and are sent on
 * to every registered listener. onDestroy unregisters the hook and unbinds the player.
 */
package com.yahoo.android.vemodule.player

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.yahoo.android.vemodule.VEEventDispatcher
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.player.VESaveState.VEPlayerViewState
import com.yahoo.android.vemodule.ui.VEElneniaOverlay
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil
import java.util.concurrent.TimeUnit

/**
 * Wraps a PlayerView, forwarding playback events to registered listeners and managing a timed
 * elnenia overlay.
 */
class VEPlayerViewWrapper(
    private val playerView: PlayerView,
    inputOptionsBuilder: InputOptions.Builder,
    playerListener: VEPlayerListener? = null
) : VEEventDispatcher<VEPlayerListener>(),
    VEPlayerInterface,
    VEPlayerListener {

    /**
     * Built once; every start call derives its per-video options from it with toBuilder.
     */
    private val baseInputOptions: InputOptions = inputOptionsBuilder.build()
    private var elnenia: VEElneniaOverlay? = null
    /**
     * A single instance, so removeCallbacks cancels exactly what postDelayed queued.
     */
    private val elneniaHideRunnable = HideElneniaRunnable()
    private val veHook = VEHook()
    /**
     * Fallback id used by getCurrentPlayingVideoId when there is no player or no current item. Set
     * by the start calls, restoreState and VEHook content changes; cleared by clearData.
     */
    private var currentUuid: String? = null

    init {
        playerListener?.let { registerListener(it) }
        // The view hands its player to VEHook.bind, which is how playback events reach this
        // wrapper.
        playerView.addPlayerViewEventListener(veHook)
    }

    override fun locationEnabled() {
        // Only an elnenia that asks for location is dismissed; other alerts stay.
        if (elnenia?.alert?.actionName == VEAlert.AlertActionName.REQUEST_LOCATION) {
            destroyElnenia()
        }
    }

    override fun clearData() {
        playerView.clearMediaSource()
        currentUuid = null
    }

    override fun onDestroy() {
        playerView.removePlayerViewEventListener(veHook)
        // Binding null removes the playback listener from the old player and tells listeners about
        // the detach.
        veHook.bind(null)
    }

    override fun getState(videoMetadata: VEVideoMetadata): VESaveState? {
        // Null when the view has no player; otherwise it records the player id and position for
        // restoreState.
        return playerView.player?.run { VEPlayerViewState(videoMetadata, playerId, currentPositionMs, durationMs) }
    }

    override fun restoreState(saveState: VESaveState) {
        // Save states of any other VESaveState type are ignored.
        val viewState = saveState as? VEPlayerViewState
        viewState?.let {
            // The saved video id serves as the fallback until a player reports its own current
            // item.
            playerView.playerId = it.playerId
            currentUuid = it.metadata.videoId
        }
    }

    override fun getCurrentPlayingVideoId(): String? {
        // The live player's item id wins, and currentUuid is used only when it is missing.
        val player = playerView.player ?: return currentUuid
        val currentMediaItem = player.currentMediaItem ?: return currentUuid
        return currentMediaItem.mediaItemIdentifier.id
    }

    override fun startLiveStream(videoId: String, segmentTitles: Map<String, String>?) {
        // Segment titles are set only when given; null leaves the builder unchanged.
        val inputOptions = baseInputOptions.toBuilder()
            .videoUUid(videoId)
            .let { builder ->
                segmentTitles?.let { builder.videoSegmentTitlesMap(it) } ?: builder
            }
            .build()
        playerView.setMediaSource(SapiMediaItemToYVideoAdapterUtil.getMediaItem(inputOptions))
        currentUuid = videoId
    }

    /**
     * Example: the playing id is "b". The list [b, c] takes the first branch, and currentUuid
     * stays "b". The list [c, b] replaces the view's media source and sets currentUuid to "c".
     */
    override fun startPlaylist(playlist: List<VEVideoMetadata>) {
        val playlistUuids = playlist.map { it.videoId }
        val currentPlayingVideoId = getCurrentPlayingVideoId()
        // When the new list starts at the playing video, only the player's source is replaced
        // instead of the view's media source, leaving the view's own source handling untouched.
        if (playerView.player != null && playlistUuids.firstOrNull() == currentPlayingVideoId) {
            playerView.player?.let { player ->
                val videos = playlist.map {
                    val mediaItem = baseInputOptions.toBuilder()
                        .videoUUid(it.videoId)
                        .posterUrl(it.thumbnailUrl)
                        .build()
                    SapiMediaItemToYVideoAdapterUtil.getMediaItem(mediaItem)
                }
                // currentUuid needs no update here, because the first id already equals the
                // playing one.
                player.setSource(videos)
            }
        } else {
            val videos = playlist.map {
                val mediaItem = baseInputOptions.toBuilder()
                    .videoUUid(it.videoId)
                    .posterUrl(it.thumbnailUrl)
                    .build()
                SapiMediaItemToYVideoAdapterUtil.getMediaItem(mediaItem)
            }
            playerView.setMediaSource(videos)
            // Expects a non-empty list: playlist[0] throws on an empty one.
            currentUuid = playlist[0].videoId
        }
    }

    override fun showAsElnenia(alert: VEAlert) {
        // At most one elnenia exists; any earlier one and its pending hide are removed first.
        destroyElnenia()

        elnenia = VEElneniaOverlay(playerView.context)

        elnenia?.apply {
            showAlert(alert)
        }

        playerView.addView(elnenia)
        // alert.duration is seconds, e.g. 5 becomes 5000 ms; zero or less keeps the elnenia until
        // replaced or location is enabled.
        val viewDurationMs = TimeUnit.SECONDS.toMillis(alert.duration.toLong())
        if (viewDurationMs > 0) {
            playerView.postDelayed(elneniaHideRunnable, viewDurationMs)
        }
    }

    override fun skipToNext() {
        playerView.player?.skipNextVideo(0)
    }

    override fun skipToPrevious() {
        playerView.player?.skipPreviousVideo(0)
    }

    private fun destroyElnenia() {
        // Cancels the pending timed hide before hiding now, so it cannot later remove a newer
        // elnenia.
        playerView.removeCallbacks(elneniaHideRunnable)
        elneniaHideRunnable.run()
    }

    private fun notifyVdmsPlayerDetach() {
        // Sent to each registered listener in turn.
        for (listener in mListeners) {
            listener.onVdmsPlayerDetach()
        }
    }

    private fun notifyVdmsPlayerAttach(player: VDMSPlayer?) {
        player?.let {
            for (listener in mListeners) {
                listener.onVdmsPlayerAttach(it)
            }
        }
    }

    /**
     * Prepare events are not forwarded, and pause and resume need no action in this wrapper.
     */
    override fun onVideoPrepare(videoId: String) { }
    override fun onPause() { }
    override fun onResume() { }

    /**
     * Reached from VEPlaybackEventListener and forwarded to each registered listener.
     */
    override fun onPlaybackCompleted(videoId: String) {
        for (listener in mListeners) {
            listener.onPlaybackCompleted(videoId)
        }
    }

    override fun onElneniaTapped(alert: VEAlert) {
        for (listener in mListeners) {
            listener.onElneniaTapped(alert)
        }
    }

    override fun onPlaybackStarted(videoId: String) {
        for (listener in mListeners) {
            listener.onPlaybackStarted(videoId)
        }
    }

    /**
     * When no elnenia is shown, it only clears the field, so destroyElnenia can call it at any
     * time.
     */
    inner class HideElneniaRunnable : Runnable {
        override fun run() {
            elnenia?.apply {
                hideAlert()
                playerView.removeView(this)
            }
            elnenia = null
        }
    }

    inner class VEHook : PlayerViewEventListener {

        /**
         * Reports into the wrapper, which forwards the events to its listeners.
         */
        private val playbackEventListener = VEPlaybackEventListener(this@VEPlayerViewWrapper)
        private var vdmsPlayer: VDMSPlayer? = null
        override fun bind(player: VDMSPlayer?) {
            // The previous player is torn down first, so its events stop and its item is not
            // reported against the new player.
            vdmsPlayer?.apply {
                removePlaybackEventListener(playbackEventListener)
                notifyVdmsPlayerDetach()
                playbackEventListener.currentMediaItem = null
            }
            vdmsPlayer = player
            vdmsPlayer?.apply {
                // an item that is already playing becomes the listener's current item
                if (hasPlaybackBegun()) {
                    playbackEventListener.currentMediaItem = currentMediaItem
                }
                addPlaybackEventListener(playbackEventListener)
                notifyVdmsPlayerAttach(this)
            }
        }

        override fun onContentChanged(
            contentType: Int,
            mediaItem: MediaItem<out Break<*>, out Source<*>, *, out MediaItemDelegate<*, *, *>, *, out AdsDelegate<*>>?,
            breakItem: BreakItem?
        ) {
            // An item with no identifier or id leaves currentUuid unchanged.
            mediaItem?.mediaItemIdentifier?.let { mediaItemIdentifier ->
                mediaItemIdentifier.id?.let { id ->
                    currentUuid = id
                }
            }
        }
    }

    companion object {
        private const val TAG = "VEPlayerViewWrapper"
    }
}
