/*
 * Drives a PlayerView from VE scheduled videos, playlists and alerts, and rebroadcasts player
 * events to every registered PlayerListener. The load methods map VE metadata through
 * MediaItemSpecMapper together with the base SAPI spec, then hand the resulting items to the view.
 * currentVideoId records the last loaded, restored or entered video and serves as a fallback when
 * the player reports no item. The inner PlayerBinder is registered on the view at construction.
 * When its bind receives a player, it attaches an ItemChangeListener that calls this presenter's
 * enter, leave and error methods, which fan out to listeners. Alerts appear as an overlay view
 * that AlertRemover detaches on a timer, on a new alert or on a location action.
 */
package video.player.events

import android.location.Location
import android.net.Uri
import android.view.View
import com.google.android.exoplayer2.Format
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.spec.SapiMediaItemSpec
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import player.adaptive.SelectionInfo
import app.cymerio.PlaybackParameters
import mediasdk.player.VdmsPlayer
import app.cue.analytics.CueAnalyticsInformation
import app.cyvano.error.PlayerError
import app.cyvano.data.StreamSyncData
import player.ui.controls.VideoSurfaceHost
import playback.engine.Timeline
import playback.engine.text.TextCue
import app.scheduler.Broadcaster
import app.ads.MediaItemSpecMapper
import app.elnenia.ui.ElneniaOverlayView
import java.util.SortedSet
import java.util.concurrent.TimeUnit

/**
 * Implementation of [PlaybackController] which hooks up a [PlayerView].
 */
class PlaybackPresenter(private val playerView: PlayerView, private val baseSapiMediaItemSpec: SapiMediaItemSpec, addedListener: PlayerListener) :
    Broadcaster<PlayerListener>(), PlaybackController, PlayerListener {

    /**
     * Receives the view's events and bind calls. It is added to the view in init and removed again
     * in onDestroy.
     */
    private val playerListener = PlayerBinder()
    /**
     * One reusable Runnable. Because the same instance is both posted and passed to
     * removeCallbacks, a pending timed dismissal can be cancelled before a new alert is shown.
     */
    private val alertRemover = AlertRemover()
    /**
     * Overlay currently attached to playerView, or null when no alert is showing. AlertRemover
     * detaches it and resets this to null.
     */
    private var alertView: ElneniaOverlayView? = null
    /**
     * Fallback for getCurrentVideoId when there is no player or no current item. Loads,
     * restoreState and content changes set it, and stopPlayback clears it.
     */
    private var currentVideoId: String? = null

    /**
     * The constructor's listener is added only if the inherited listener list does not already
     * hold it, so it never receives events twice.
     */
    init {
        if (!listeners.contains(addedListener)) {
            listeners.add(addedListener)
        }
        // Registering the binder lets the view deliver player bindings and content changes to this
        // presenter.
        playerView.addPlayerViewEventListener(playerListener)
    }


    /**
     * Forwarded unchanged to every listener, including the one passed to the constructor.
     */
    override fun onVideoSelected(videoId: String) {
        listeners.forEach { it.onVideoSelected(videoId) }
    }

    override fun loadScheduledVideo(
        video: VEScheduledVideo,
        videoDetails: Map<String, String>?,
        slot: String?,
        location: Location?,
        macros: Map<String, String>?
    ) {
        // Builds a single media item from the scheduled video, using the base spec plus the slot,
        // location and macros for this request.
        val item = MediaItemSpecMapper.toMediaItemSpec(video, baseSapiMediaItemSpec, slot, location, macros)
            .toMediaItem()
        playerView.setMediaSource(item)
        // Recorded at once so getCurrentVideoId can answer with this uuid before the player
        // reports its own current item.
        currentVideoId = video.uuid
    }

    /**
     * Only VEPlayerViewState is handled, and any other PlayerState is ignored. From the saved
     * state, only the player id and the metadata uuid are applied here. Position and duration are
     * not.
     */
    fun restoreState(saveState: PlayerState) {
        if (saveState is PlayerState.VEPlayerViewState) {
            playerView.setPlayerId(saveState.playerId)
            currentVideoId = saveState.metadata.uuid
        }
    }

    override fun onSegmentChanged(videoId: String, segmentTitle: String) {
    }

    override fun onPlaybackNonFatalError(videoId: String?, errorDetails: String?) {
        listeners.forEach { it.onPlaybackNonFatalError(videoId, errorDetails) }
    }

    override fun onPlaybackFatalError(videoId: String?, errorDetails: String?) {
        listeners.forEach { it.onPlaybackFatalError(videoId, errorDetails) }
    }

    override fun onProgress(
        currentTimeMillis: Long,
        durationMillis: Long,
        video: VEVideoMetadata
    ) {
    }

    /**
     * Pauses a bound player if there is one, clears the view's source and drops the fallback id.
     */
    override fun stopPlayback() {
        playerView.player?.pause()
        playerView.clearMediaSource()
        currentVideoId = null
    }

    override fun onReset() {
        // Nop
    }

    /**
     * The previous alert is removed first: its pending timer is cancelled, then the remover runs
     * synchronously, so at most one overlay is attached. The alert duration is in seconds. For
     * example, 5 posts a removal after 5000 ms, while 0 or a negative value leaves the overlay
     * until the next showAlert or a matching onAlertAction.
     */
    override fun showAlert(alert: VEAlert) {
        playerView.removeCallbacks(alertRemover)
        alertRemover.run()
        val context = playerView.context
        val viewToShow = ElneniaOverlayView(context)
        alertView = viewToShow
        viewToShow.setAlert(alert)
        playerView.addView(viewToShow)
        val durationMillis = TimeUnit.SECONDS.toMillis(alert.duration)
        if (durationMillis > 0) {
            playerView.postDelayed(alertRemover, durationMillis)
        }
    }

    /**
     * Unregisters the binder, then bind(null) detaches the forwarder from the bound player and
     * sends onReset to listeners.
     */
    override fun onDestroy() {
        playerView.removePlayerViewEventListener(playerListener)
        playerListener.bind(null)
    }

    override fun onPause() {
        // Nop
    }

    override fun onResume() {
        // Nop
    }

    /**
     * Sets an item list built from an empty playlist with the "autoplay" slot, then immediately
     * clears the view's source and stops any bound player.
     */
    override fun playAutoplay() {
        val item = MediaItemSpecMapper.toMediaItemSpecs(mutableListOf(), baseSapiMediaItemSpec, "autoplay", null).toMediaItems()
        playerView.setMediaSource(item)
        playerView.clearMediaSource()
        playerView.player?.stop()
    }

    override fun replay() {
        // Seeks to position zero. Without a bound player this does nothing.
        playerView.player?.seek(0L)
    }

    override fun onPlayerBound(player: VdmsPlayer) {
    }

    /**
     * Only an alert whose action is REQUEST_LOCATION is dismissed here. Any other alert stays
     * until its timer fires or a new alert replaces it.
     */
    override fun onAlertAction() {
        if (alertView?.alert?.actionName == VEAlert.AlertActionName.REQUEST_LOCATION) {
            playerView.removeCallbacks(alertRemover)
            alertRemover.run()
        }
    }

    /**
     * Prefers the id of the player's current item. It falls back to currentVideoId when no player
     * is bound or the player has no current item.
     */
    override fun getCurrentVideoId(): String? {
        val item = playerView.player?.currentItem ?: return currentVideoId
        return item.mediaItemIdentifier.id
    }

    override fun onVideoLeft(videoId: String) {
        listeners.forEach { it.onVideoLeft(videoId) }
    }

    override fun onVideoEntered(videoId: String) {
        listeners.forEach { it.onVideoEntered(videoId) }
    }

    /**
     * An empty playlist is ignored, leaving current playback and currentVideoId untouched.
     */
    override fun loadPlaylist(playlist: List<VEVideoMetadata>, ueid: String?, macros: Map<String, String>?) {
        if (playlist.isEmpty()) {
            return
        }

        val items = MediaItemSpecMapper.toMediaItemSpecs(playlist, baseSapiMediaItemSpec, null, macros).toMediaItems()
        // Autoplay is turned on for a bound player before either branch below runs.
        playerView.player?.setAutoPlay(true)
        val playlistUUIDs = playlist.map { it.uuid }

        // If a player exists and the current video's uuid is in the playlist, the playlist is
        // swapped in place on the player. Otherwise the view gets a new source and the first uuid
        // becomes the fallback id. Example: playing "b" with playlist [a, b, c] takes the first
        // branch. Playing "x" takes the second and sets currentVideoId to "a".
        if (playerView.player != null && playlistUUIDs.contains(getCurrentVideoId())) {
            // The current video is in this playlist, so setPlaylist
            playerView.player?.setPlaylist(items)
        } else {
            // The current video is not in this playlist, so setMediaSource
            playerView.setMediaSource(items)
            // The earlier return for an empty playlist guarantees that index 0 exists.
            currentVideoId = playlist[0].uuid
        }
    }

    /**
     * Returns null when no player is bound. Otherwise it snapshots the player's id, position and
     * duration alongside the given metadata, for later use by restoreState.
     */
    override fun saveState(metadata: VEVideoMetadata): PlayerState? {
        return playerView.player?.let {
            PlayerState.VEPlayerViewState(
                metadata,
                playerId = it.playerId,
                position = it.currentPositionMs,
                duration = it.durationMs
            )
        }
    }

    /**
     * Implements VideoSurfaceHost. Most overrides only delegate to the default implementation. The
     * ones with behaviour track content changes into currentVideoId, report video API errors and
     * attach the forwarder to whichever player is bound.
     */
    private inner class PlayerBinder : VideoSurfaceHost {
        override fun onAudioApiCalled(
            mediaItem: MediaItem<*, *, *, *, *, *>?,
            url: String?,
            len: Long,
            code: Int,
            response: String?,
            responseRaw: String?
        ) {
            super.onAudioApiCalled(mediaItem, url, len, code, response, responseRaw)
        }

        override fun onAudioApiError(mediaItem: MediaItem<*, *, *, *, *, *>?, code: String?, msg: String?) {
            super.onAudioApiError(mediaItem, code, msg)
        }

        override fun onVideoApiCalled(
            mediaItem: MediaItem<*, *, *, *, *, *>?,
            url: String?,
            len: Long,
            code: Int,
            response: String?,
            responseRaw: String?
        ) {
            super.onVideoApiCalled(mediaItem, url, len, code, response, responseRaw)
        }

        override fun onInitializing() {
            super.onInitializing()
        }

        override fun onInitialized() {
            super.onInitialized()
        }

        override fun isValidPlayer(player: VdmsPlayer?): Boolean {
            return super.isValidPlayer(player)
        }

        override fun parentPlayerView(): PlayerView? {
            return super.parentPlayerView()
        }

        override fun preload(option: MediaItem<*, *, *, *, *, *>?) {
          super.preload(option)
        }

        override fun onPreparing() {
            super.onPreparing()
        }

        override fun onPrepared() {
            super.onPrepared()
        }

        override fun onCachedPlaylistAvailable(boolean: Boolean) {
            super.onCachedPlaylistAvailable(boolean)
        }

        override fun onClosedCaptionsEnabled(aBoolean: Boolean, isAutoMode: Boolean) {
            super.onClosedCaptionsEnabled(aBoolean, isAutoMode)
        }

        override fun onClosedCaptionsAvailable(isAvailable: Boolean) {
            super.onClosedCaptionsAvailable(isAvailable)
        }

        override fun onVideoFrameAboutToBeRendered(aLong: Long, aLong1: Long, format: Format?) {
            super.onVideoFrameAboutToBeRendered(aLong, aLong1, format)
        }

        override fun onStreamSyncDataRendered(streamSyncData: StreamSyncData?) {
            super.onStreamSyncDataRendered(streamSyncData)
        }

        override fun onStreamSyncDataLoaded(streamSyncData: StreamSyncData?) {
            super.onStreamSyncDataLoaded(streamSyncData)
        }

        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?) {
            super.onTimelineChanged(timeline, manifest)
        }

        override fun onAtlasMarkers(value: String?) {
            super.onAtlasMarkers(value)
        }

        override fun onCaptions(captions: MutableList<TextCue>?) {
            super.onCaptions(captions)
        }

        override fun onPlayRequest() {
            super.onPlayRequest()
        }

        override fun onPlaybackBegun() {
            super.onPlaybackBegun()
        }

        override fun onPlaying() {
            super.onPlaying()
        }

        override fun onPaused() {
            super.onPaused()
        }

        override fun onPlayComplete() {
            super.onPlayComplete()
        }

        override fun onFrame() {
            super.onFrame()
        }

        override fun onSeekComplete(timeMillis: Long) {
            super.onSeekComplete(timeMillis)
        }

        override fun onStall() {
            super.onStall()
        }

        override fun onStallTimedOut(
            first: Long,
            second: Long,
            third: Long
        ) {
            super.onStallTimedOut(first, second, third)
        }

        override fun onBufferStart() {
            super.onBufferStart()
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
        }

        override fun onMultiAudioTrackAvailable() {
            super.onMultiAudioTrackAvailable()
        }

        override fun onMultiAudioLanguageAvailable(
            multiAudioDetailsInOrder: SortedSet<String>?,
            initialPreferredLanguage: String?
        ) {
            super.onMultiAudioLanguageAvailable(multiAudioDetailsInOrder, initialPreferredLanguage)
        }

        override fun onLightRayError(errorMessage: String?) {
            super.onLightRayError(errorMessage)
        }

        override fun onLightRayEnabled(enabled: Boolean) {
            super.onLightRayEnabled(enabled)
        }

        override fun onPlayIncomplete() {
            super.onPlayIncomplete()
        }

        override fun onPlayIncomplete(completedMediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
            super.onPlayIncomplete(completedMediaItem, breakItem)
        }

        override fun onVideoApiError(mediaItem: MediaItem<*, *, *, *, *, *>?, code: String?, msg: String?) {
            super.onVideoApiError(mediaItem, code, msg)
            // Posted to the view so the report runs on the view's message queue rather than on the
            // thread that delivered the API error.
            playerView.post {
                reportApiError(code)
            }
        }

        override fun onPlayInterrupted() {
            super.onPlayInterrupted()
        }

        override fun onBitRateChanged(bitrate: Long, toCode: Long) {
            super.onBitRateChanged(bitrate, toCode)
        }

        override fun onIdle() {
            super.onIdle()
        }

        /**
         * Does not call super. The fallback id changes only when both the item and its identifier
         * id are non-null, so a null item keeps the last id.
         */
        override fun onContentChanged(index: Int, item: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
            if (item != null) {
                item.mediaItemIdentifier?.id?.let { currentVideoId = it }
            }
        }

        override fun onContentSkipped(prevContent: MediaItem<*, *, *, *, *, *>?, nextContent: MediaItem<*, *, *, *, *, *>?) {
            super.onContentSkipped(prevContent, nextContent)
        }

        override fun onSelectedTrackUpdated(selectionInfo: SelectionInfo?) {
            super.onSelectedTrackUpdated(selectionInfo)
        }

        @Deprecated("")
        override fun onPlaybackFatalErrorEncountered(s: String?, s1: String?) {
            super.onPlaybackFatalErrorEncountered(s, s1)
        }

        @Deprecated("")
        override fun onPlaybackNonFatalErrorEncountered(s: String?, s1: String?) {
            super.onPlaybackNonFatalErrorEncountered(s, s1)
        }

        override fun onEvent(telemetryEvent: TelemetryEvent?) {
            super.onEvent(telemetryEvent)
        }

        override fun onSeekStart(
            timeMillisCurrent: Long,
            timeMillisSelected: Long
        ) {
            super.onSeekStart(timeMillisCurrent, timeMillisSelected)
        }

        override fun onBufferComplete() {
            super.onBufferComplete()
        }

        override fun onPlayTimeChanged(
            timeMillisCurrent: Long,
            timeMillisTotal: Long
        ) {
            super.onPlayTimeChanged(timeMillisCurrent, timeMillisTotal)
        }

        override fun onPlayerSizeAvailable(top: Long, left: Long) {
            super.onPlayerSizeAvailable(top, left)
        }

        override fun onSizeAvailable(height: Long, width: Long) {
            super.onSizeAvailable(height, width)
        }

        override fun onNetworkRequestCompleted(url: Uri?, elapsed: Long, responseSize: Long) {
            super.onNetworkRequestCompleted(url, elapsed, responseSize)
        }

        override fun onBitRateSample(
            bitRate: Long,
            elapsedMs: Long,
            bufferedDurationMsAtStart: Int,
            chunkDurationMsAtStart: Long
        ) {
            super.onBitRateSample(bitRate, elapsedMs, bufferedDurationMsAtStart, chunkDurationMsAtStart)
        }

        override fun onAudioChanged(
            currentAudioTimeMillis: Long,
            adVolume: Float,
            contentVolume: Float
        ) {
            super.onAudioChanged(currentAudioTimeMillis, adVolume, contentVolume)
        }

        override fun onPlayerErrorEncountered(err: PlayerError?) {
            super.onPlayerErrorEncountered(err)
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
            super.onPlaybackParametersChanged(playbackParameters)
        }

        override fun onFatalErrorRetry() {
            super.onFatalErrorRetry()
        }

        override fun onCueEnter(cues: MutableList<Cue>?, durationMillis: Long) {
            super.onCueEnter(cues, durationMillis)
        }

        override fun onCueEnter(cues: MutableList<Cue>?, durationMillis: Long, offsetMillis: Int) {
            super.onCueEnter(cues, durationMillis, offsetMillis)
        }

        override fun onCueReceived(cues: MutableList<Cue>?) {
            super.onCueReceived(cues)
        }

        override fun onCueExit(cues: MutableList<Cue>?, offsetMillis: Int) {
            super.onCueExit(cues, offsetMillis)
        }

        override fun onCueSkipped(
            cues: MutableList<Cue>?,
            offsetMillis: Long,
            size: Long
        ) {
            super.onCueSkipped(cues, offsetMillis, size)
        }

        override fun onCueAnalyticsInformation(info: CueAnalyticsInformation?) {
            super.onCueAnalyticsInformation(info)
        }

        override fun onGroupVideoTracksFound(videoTracks: MutableMap<Int, MutableList<MediaTrack>>?) {
            super.onGroupVideoTracksFound(videoTracks)
        }

        override fun onCaptionTracksDetection(captions: MutableList<MediaTrack>?) {
            super.onCaptionTracksDetection(captions)
        }

        override fun onMetadata(metadata: MutableMap<String, Any?>?) {
            super.onMetadata(metadata)
        }

        /**
         * Player the forwarder is currently attached to. bind reads it to detach from the previous
         * player.
         */
        private var player : VdmsPlayer? = null

        /**
         * Turns the player's content changes into onVideoEntered and onVideoLeft calls on the
         * presenter, which rebroadcasts them to listeners.
         */
        private val forwarder = ItemChangeListener(this@PlaybackPresenter)

        /**
         * The old player is unbound before the new one is bound. Passing null only unbinds,
         * leaving player null.
         */
        override fun bind(newPlayer: VdmsPlayer?) {
            // Unbind the old player
            player?.let {
                it.removeListener(forwarder)
                listeners.forEach { listener -> listener.onReset() }
                // Cleared without calling notifyVideoLeft, so no leave event is sent for the old
                // player's item. A later content change on a new player also won't produce one for
                // it.
                forwarder.currentItem = null
            }

            // Bind the new player
            player = newPlayer
            newPlayer?.let {
                // Seeding with the player's existing item means no enter event is sent for that
                // item. Its leave event is still sent when the content next changes.
                if (it.hasCurrentItem()) {
                    // Seed the forwarder with the current item in case it was set before we bound
                    forwarder.currentItem = it.currentItem
                }
                it.addListener(forwarder)
                // Listeners hear about the player only after the forwarder is attached, so enter
                // and leave events from it already flow.
                listeners.forEach { listener -> listener.onPlayerBound(it) }
            }
        }

        /**
         * The forwarder relays this to the presenter's onPlaybackNonFatalError, so the message
         * lands in the videoId parameter. For example, code "E1" reaches listeners as
         * ("onVideoApiError E1", "details").
         */
        private fun reportApiError(encodedError: String?) {
            // Fire playback error event
            forwarder.onPlaybackNonFatalErrorEncountered("onVideoApiError $encodedError", "details")
        }
    }

    /**
     * Can be called repeatedly: with no overlay attached it leaves the view untouched. It always
     * resets alertView to null. It is run directly by showAlert and onAlertAction, and posted for
     * timed dismissal.
     */
    private inner class AlertRemover : Runnable {
        override fun run() {
            alertView?.apply {
                // Clear the alert and detach the overlay from the player view
                currentAlert = null
                elnenia.alert = null
                visibility = View.GONE
                playerView.removeView(this)
            }
            alertView = null
        }
    }
}
