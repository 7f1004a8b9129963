/*
 * Coordinates playback of a channel's playlist sections and relays player events to its own
 * listeners, adding segment-title and progress notifications built from video metadata.
 * startSection picks the starting video and the extras. startPlaylist then either hands the list
 * to an attached controller or, when there is none, rewrites a cached saved player state so it
 * holds the new list. Player callbacks read metadata from the ScheduleManager and pass results out
 * through mListeners. The current video id comes from the controller first and from saveState
 * second, and currentSegment and currentVideoId suppress repeated notifications.
 */
package app.scheduler

import app.video.schedule.ScheduleManager
import app.di2.AppComponentHolder
import video.player.events.PlaybackController
import app.scheduler.playback.PlayerListener
import video.player.events.PlayerState
import app.ads.MediaItemSpecMapper
import app.ads.SegmentMarkerParser
import app.ads.UpNextFinder
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.VDMSPlayerState
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.sapiMediaItemProvider.spec.SapiMediaItemSpec
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import app.player.events.t_2
import app.cymerio.z
import java.lang.ref.WeakReference

/**
 * Acts both as a broadcaster to its own PlayerListeners and as a listener of the controller and
 * player, so each callback it receives may be forwarded after filtering.
 */
class PlaylistPresenter(
    val dataManager: ScheduleManager,
    val channelId: String,
    private val customAnalyticsManager: VideoExtrasStore
) : Broadcaster<PlayerListener>(), PlayerListener, t_2 {

    var currentVideo: VEScheduledVideo? = null

    var controller: PlaybackController? = null

    var sapiSpec: SapiMediaItemSpec? = null

    private var playerRef: WeakReference<z>? = null

    var saveState: PlayerState? = null

    // videoId to segment title that listeners were last told about
    private var currentSegment: Pair<String, String>? = null

    init {
        // Registers itself as the manager's scheduleState at construction, so the manager holds
        // this presenter from creation on.
        dataManager.scheduleState = this
    }

    fun releaseController() {
        // Player state is saved only when the controller's id is missing, currentVideo is unset,
        // or the id differs from currentVideo's uuid. The saved state stays in saveState so a
        // later startPlaylist without a controller can rebuild it. The controller is then
        // destroyed and this presenter is removed from its listeners.
        controller?.let { controller ->
            val current = getCurrentVideoId()
            val currentVideoPlayed = currentVideo
            if (current == null || currentVideoPlayed == null || current != currentVideoPlayed.uuid) {
                getCurrentVideoMetadata()?.let { video ->
                    controller.saveState(video)?.let {
                        saveState = it
                    }
                }
            }
            controller.onDestroy()
            if (controller is Broadcaster<*>) {
                @Suppress("UNCHECKED_CAST")
                (controller as Broadcaster<PlayerListener>).mListeners.remove(this)
            }
        }
        // Cleared even when no controller was attached, which makes getCurrentVideoId fall back to
        // saveState.
        controller = null
    }

    /**
     * Holds the list last passed to startPlaylist; it is cleared and refilled on each accepted
     * call.
     */
    private val playlistVideos = ArrayList<VEVideoMetadata>()

    private val watchHistory = AppComponentHolder.component.watchHistory

    fun startSection(
        section: VEPlaylistSection,
        upNext: String?,
        extras: Map<String, String>? = null,
        forceReorder: Boolean = false,
        initPlay: Boolean = true
    ) {
        val playlist = section.videos
        // A null or empty section list does nothing, so startPlaylist's empty check is reached
        // only by direct callers.
        if (!playlist.isNullOrEmpty()) {
            // With initPlay false, playback starts at the first video not in watch history, or at
            // the first video when all are watched; with initPlay true it always starts at index
            // 0. Example: with A and B watched, playlist [A, B, C] and initPlay false start at C.
            val firstUnWatchedVideo = if (!initPlay) {
                playlist.firstOrNull {
                    !watchHistory.isWatched(it.uuid)
                } ?: playlist[0]
            } else {
                playlist[0]
            }
            // forceReorder asks UpNextFinder for an order built around the chosen video; otherwise
            // the section list is used unchanged and firstUnWatchedVideo goes unused.
            val loadPlaylist = if (forceReorder) {
                UpNextFinder.findUpNext(
                    dataManager,
                    watchHistory,
                    firstUnWatchedVideo,
                    true
                )
            } else {
                playlist
            }
            // The linked map keeps pl_uuid and pl_sec first; caller extras are added after them
            // and overwrite either key if they use the same name.
            val videoExtras = linkedMapOf<String, String>()
            videoExtras["pl_uuid"] = channelId
            videoExtras["pl_sec"] = section.type
            extras?.let {
                videoExtras.putAll(it)
            }
            startPlaylist(
                loadPlaylist,
                upNext,
                videoExtras
            )
        }
    }

    fun startPlaylist(
        playlist: List<VEVideoMetadata>,
        upNext: String?,
        videoExtras: Map<String, String>?
    ) {
        // Reports the empty list as a handled exception and returns before playlistVideos or any
        // other state changes.
        if (playlist.isEmpty()) {
            PririTraManager.logHandledException(Throwable("startPlaylist was called with an empty playlist."))
            return
        }
        playlistVideos.apply {
            clear()
            addAll(playlist)
        }
        val theController = controller
        // Without a controller the list cannot be loaded directly. Instead, a saved state is
        // rewritten in the state cache, but only when it exists, a spec is set and it is a
        // SavedState, so whatever restores that playerId sees the new list.
        if (theController == null) {
            saveState?.let { pstate ->
                val spec = sapiSpec
                if (spec != null) {
                    val savedPlayerState = pstate as? PlayerState.SavedState
                    if (savedPlayerState != null) {
                        // Rebuild the cached player state so that it holds the new playlist
                        val context = AppComponentHolder.context
                        val stateCache = h.k.b.b.a.g.l0.s1.f.d(context)
                        val snapshot = stateCache.c(savedPlayerState.playerId)
                        val playerState = snapshot?.a
                        if (playerState != null) {
                            val savedListItem = playerState.b()
                            val lastItemId = savedListItem?.mediaItemIdentifier?.id
                            val listToCompareCaas =
                                ArrayList<MediaItem<*, *, *, *, *, *>?>(
                                    playlist.size
                                )
                            // Builds one media item per playlist entry and reuses the saved item
                            // itself for the entry whose uuid matches the saved item's id, so
                            // indexOf below can find it.
                            playlist.forEach { videoItem ->
                                listToCompareCaas.add(
                                    if (videoItem.uuid == lastItemId) {
                                        savedListItem
                                    } else {
                                        val videoMedia = MediaItemSpecMapper.toMediaItemSpecWithDefaults(
                                            videoItem,
                                            spec,
                                            upNext
                                        ).toMediaItem()
                                        videoMedia
                                    }
                                )
                            }
                            // Position is the index of the reused saved item in the new list, or 0
                            // when no playlist entry matched. Example: a saved item matching the
                            // third video gives position 2.
                            val position =
                                listToCompareCaas.indexOf(savedListItem).takeIf { it >= 0 } ?: 0
                            // The new state copies the remaining values from the old one and
                            // replaces only the item list and the position, then is stored under
                            // the same playerId.
                            val builder = VDMSPlayerState.a()
                            val stateValues = playerState as h.k.b.b.a.g.a
                            builder.c(stateValues.f)
                            val builderValues = builder as h.k.b.b.a.g.a.a_2
                            builderValues.g = listToCompareCaas
                            builderValues.d(stateValues.d)
                            builderValues.e(stateValues.a_4)
                            builderValues.e = stateValues.e
                            builderValues.f(position)
                            val newState = builderValues.a()

                            val newSnapshot = VDMSPlayerStateSnapshot(newState)
                            stateCache.d.put(savedPlayerState.playerId, newSnapshot)
                        }
                    }
                    saveState = savedPlayerState
                }
            }
        } else {
            // With a controller attached, the list and extras go straight to it; the cache path
            // above never uses videoExtras.
            theController.loadPlaylist(playlist.toMutableList(), null, videoExtras)
        }

        // currentVideo is reset, then onVideoSelected announces the controller's current id, or
        // the first entry when there is no controller, which onVideoSelected then ignores.
        currentVideo = null
        onVideoSelected(controller?.currentVideoId ?: playlist[0].uuid)
    }


    override fun onReset() {
        // Detaches from the bound player and from watch history, and drops the reference so a
        // later onPlayerBound treats the next player as new.
        playerRef?.get()?.X0(this)
        watchHistory.detachPlayer()
        playerRef = null
    }

    fun pauseController() {
        controller?.onPause()
    }

    /**
     * Still answers after releaseController by falling back to the uuid held in saveState.
     */
    fun getCurrentVideoId() = controller?.currentVideoId ?: saveState?.metadata?.uuid

    private fun getCurrentVideoMetadata(): VEVideoMetadata? =
        getCurrentVideoId()?.let {
            dataManager.getVideoMetadata(it)
        }

    fun resetCurrentVideo() {
        controller?.stopPlayback()
        currentVideo = null
    }

    /**
     * Last id forwarded to listeners, used to drop repeated selections.
     */
    private var currentVideoId = ""

    override fun onVideoSelected(videoId: String) {
        // Forwards only a change of id and only while a controller is attached; a call with no
        // controller leaves currentVideoId unchanged.
        if (videoId != currentVideoId && controller != null) {
            mListeners.forEach { it.onVideoSelected(videoId) }
            currentVideoId = videoId
        }
    }

    private fun updateSegment(videoId: String, segmentTitle: String) {
        // Skips the notification when this exact video and title pair was the last one sent.
        if (currentSegment?.first == videoId && currentSegment?.second == segmentTitle) return
        currentSegment = Pair(videoId, segmentTitle)
        mListeners.forEach { it.onSegmentTitleChanged(videoId, segmentTitle) }
    }

    override fun onVideoLeft(videoId: String) {
        // Clearing the segment lets the next matching cue send its title again even if it is
        // unchanged; the current video is then re-announced before the leave event is forwarded.
        currentSegment = null

        getCurrentVideoMetadata()?.let {
            onVideoSelected(it.uuid)
        }
        mListeners.forEach { it.onVideoLeft(videoId) }
    }

    override fun onVideoEntered(videoId: String) {
        // The segment is kept when the entered video is the one it belongs to, so a repeated title
        // for that video stays suppressed.
        if (currentSegment?.first != videoId) {
            currentSegment = null
        }
        mListeners.forEach { it.onVideoEntered(videoId) }
    }

    override fun onPlayerBound(player: z) {
        // Rebinding the same player returns early; a different player first goes through onReset
        // to detach the old one.
        if (playerRef?.get() != null) {
            if (player == playerRef?.get()) return
            onReset()
        }
        player.u0(this)
        // Watch history keeps its own player reference; it is detached and replaced only when that
        // reference points to a different player.
        val currentPlayer = watchHistory.playerRef?.get()
        if (currentPlayer != player) {
            currentPlayer?.let {
                watchHistory.detachPlayer()
            }
            watchHistory.playerRef = WeakReference<z>(player)
            watchHistory.playerRef?.get()?.p0(watchHistory)
        }

        playerRef = WeakReference(player)
    }

    override fun onPlaybackNonFatalError(errorType: String?, errorMessage: String?) {
        // currentVideo is cleared when the state controller reports none of the four checked
        // flags, or when no player or state controller is available; listeners get the error in
        // every case.
        playerRef?.get()?.c0()?.let { stateController ->
            if (!stateController.g() && !stateController.f() &&
                !stateController.preparing && !stateController.prepared
            ) {
                currentVideo = null
            }
        } ?: run {
            currentVideo = null
        }

        mListeners.forEach { it.onPlaybackNonFatalError(errorType, errorMessage) }
    }

    override fun onContentChanged(
        nextId: Int,
        adBreak: MediaItem<*, *, *, *, *, *>?,
        adBreakItem: BreakItem?
    ) {
        // Cue handling runs only when the content's id differs from the current segment's video; a
        // missing cue list ends the method.
        adBreak?.mediaItemIdentifier?.id?.let { videoId ->
            if (videoId != currentSegment?.first) {
                handleCuesReceived(videoId, adBreak?.metaData?.cues ?: return)
            }
        }
    }

    override fun onPlaybackFatalError(errorType: String?, errorMessage: String?) {
        currentVideo = null
        mListeners.forEach { it.onPlaybackFatalError(errorType, errorMessage) }
    }

    private fun handleCuesReceived(videoId: String?, lstCue: List<Cue>) {
        // Returns when the id is null or the manager has no metadata for it.
        val metadata =
            videoId?.let { dataManager.getVideoMetadata(it) } ?: return
        val segments = metadata.segmentTitles
        val markerType = metadata.markerType

        if (segments != null && !markerType.isNullOrEmpty()) {
            // Takes the last cue whose type equals the marker type and whose parsed content has a
            // label, then maps that label through segmentTitles. Example: matching cues labelled a
            // then b give b.
            val cue = if (lstCue.isNotEmpty()) (lstCue.findLast {
                markerType == it.type && it.parsedContent?.has("label") == true
            }) else null
            cue?.parsedContent?.get("label")?.asString?.let { property ->
                val segmentTitle = segments[property]
                if (segmentTitle != null) {
                    updateSegment(metadata.uuid, segmentTitle)
                }
            }
        }
    }

    override fun onCueEnter(cues: List<Cue>?, currentTimeMs: Long) {
        if (cues == null) return
        // Falls back to metadata for the current id when currentVideo is unset.
        val video: VEVideoMetadata? = currentVideo ?: getCurrentVideoMetadata()
        if (video != null) {
            val markerType = video.markerType
            val segments = video.segmentTitles
            if (markerType != null && segments != null) {
                for (cue in cues) {
                    val rawData = cue.rawData
                    if (rawData != null && rawData.isNotEmpty()) {
                        val marker = SegmentMarkerParser.parse(rawData)
                        if (marker != null) {
                            // A marker missing from segmentTitles is reported through
                            // h.j.a.a.k_2.f with the marker and video id, and the title stays
                            // unchanged.
                            if (segments[marker] == null) {
                                val params = hashMapOf("marker" to marker, "videoId" to video.uuid)
                                params["sdkName"] = "VEModule"
                                h.j.a.a.k_2.f("invalid_segment_marker", params, false)
                            } else {
                                segments[marker]?.let { segmentTitle ->
                                    updateSegment(video.uuid, segmentTitle)
                                }
                            }
                        }
                    }

                    // A scheduled video ends when a cue carries its end marker
                    val scheduledVideo = video as? VEScheduledVideo ?: continue
                    // The end check applies only to VEScheduledVideo entries with a non-empty
                    // endMarker, and matches when the parsed cue data contains that marker.
                    val endMarker = scheduledVideo.endMarker
                    var isEndOfStream = false
                    if (!endMarker.isNullOrEmpty()) {
                        val cueData = cue.rawData
                        if (cueData != null) {
                            val parsed = SegmentMarkerParser.parse(cueData)
                            if (parsed != null) {
                                isEndOfStream = parsed.contains(endMarker)
                            }
                        }
                    }
                    if (isEndOfStream) {
                        // Listeners get onVideoLeft with currentVideo's uuid, not the metadata
                        // fallback, and nothing is sent while currentVideo is null.
                        val endedVideo = currentVideo ?: continue
                        mListeners.forEach { it.onVideoLeft(endedVideo.uuid) }
                    }
                }
            }
        }
    }

    override fun onPlayTimeChanged(currentPositionMs: Long, durationMs: Long) {
        // Positions past the duration are dropped; for example, 5000 ms against a duration of 4000
        // ms is not forwarded.
        if (currentPositionMs > durationMs) return
        getCurrentVideoMetadata()?.let { video ->
            mListeners.forEach { it.onProgress(currentPositionMs, durationMs, video) }
        }
    }

    /**
     * Progress reaches listeners only through onPlayTimeChanged, so this callback does nothing.
     */
    override fun onProgress(currentPosition: Long, duration: Long, video: VEVideoMetadata) {
        // no-op
    }

    /**
     * Stall events are received but not forwarded to listeners.
     */
    override fun onStall() {
    }

    override fun onStallTimedOut(position: Long, duration: Long, interval: Long) {

    }

}
