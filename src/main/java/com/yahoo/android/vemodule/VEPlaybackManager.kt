/*
 * Connects a video player wrapper to the VE data so playback follows VE playlists, sections and
 * scheduled videos, and rebroadcasts player events to registered VEPlayerListeners. One of two
 * initWithPlayer overloads creates a wrapper that reports back through this class's
 * VEPlayerListener methods, while onVdmsPlayerAttach registers for the underlying player's cues,
 * which drive segment titles and end-of-stream detection. The playlist, the segment pair and a
 * VESaveState are shared state: removePlayer captures state, and the next initWithPlayer restores
 * it, so an id and playlist survive a player swap. onVideoPrepare only fires once a player is set
 * and the id changes.
 */
package com.yahoo.android.vemodule

import android.widget.FrameLayout

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.yahoo.android.vemodule.data.VEDataManager
import com.yahoo.android.vemodule.injection.Injector
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.player.VEPlayerInterface
import com.yahoo.android.vemodule.player.VEPlayerListener
import com.yahoo.android.vemodule.player.VEPlayerViewWrapper
import com.yahoo.android.vemodule.player.VESaveState
import com.yahoo.android.vemodule.player.VEYahooAutoPlayManagerWrapper
import com.yahoo.android.vemodule.utils.VEPlaylistUtils
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.mobile.client.share.logging.Log

import java.lang.ref.WeakReference
import java.util.Collections

/**
 * Handles interactions between YVideoSDK and the VE module.
 *
 * This is the point where the VE data can be tied in custom ways to the media playback.
 */
class VEPlaybackManager(private val dataManager: VEDataManager) :
        VEEventDispatcher<VEPlayerListener>(), VDMSPlayerListener, VEPlayerListener {
    companion object {
        private const val TAG = "VEPlaybackManager"

        /**
         * Text a decoded cue payload must contain to be treated as a segment; parseSegmentString
         * strips it from the front after cleaning.
         */
        private const val SEGMENT_PREFIX = "segment:"
        private const val SEGMENT_PARSE_REGEX = "[^\\p{ASCII}&&[a-zA-Z: ]]"

        /**
         * Parse the binary data from a cue.
         *
         * @return If the returned string contains the expected prefix, returns the substring following the
         * prefix. Otherwise, returns null.
         */
        private fun parseSegmentString(data: ByteArray): String? {
            // The payload starts after a 20 byte header and drops the trailing byte
            if (data.size <= 20) {
                return null
            }

            // Keeps bytes from index 20 up to but not including the last; for a 25-byte array that
            // is indices 20 to 23, four bytes decoded as UTF-8.
            val sbSegmentString = data.copyOfRange(20, data.size - 1).toString(Charsets.UTF_8)

            return if (sbSegmentString.contains(SEGMENT_PREFIX)) {
                // Characters matched by SEGMENT_PARSE_REGEX are removed first; if the prefix is
                // then not at the start, removePrefix leaves the string unchanged and it is
                // returned with the prefix inside.
                sbSegmentString.replace(Regex(SEGMENT_PARSE_REGEX), "").removePrefix(SEGMENT_PREFIX)
            } else {
                null
            }
        }

        /**
         * True only when the video has a non-empty eosMarker and the cue's raw bytes parse to a
         * segment string that contains it; a cue with no raw data gives false.
         */
        fun isEndOfStreamMarker(scheduledVideo: VEScheduledVideo, cue: Cue): Boolean {
            val eosMarker = scheduledVideo.eosMarker
            if (eosMarker.isNullOrEmpty()) {
                return false
            }

            cue.rawData?.run {
                val cueValue = parseSegmentString(this)
                return cueValue != null && cueValue.contains(eosMarker)
            }

            return false
        }
    }

    /**
     * Used to build playlists by watch status and attached to whichever VDMS player is connected
     * in onVdmsPlayerAttach.
     */
    private val watchHistoryManager = Injector.get().watchHistoryManager

    var player: VEPlayerInterface? = null
    /**
     * Held weakly, so this manager does not keep the player from being collected; get() may return
     * null afterwards.
     */
    private var vdmsPlayer: WeakReference<VDMSPlayer>? = null

    /**
     * Snapshot taken by removePlayer and handed to the next wrapper by restoreState, which clears
     * it.
     */
    private var savedState: VESaveState? = null
    /**
     * Kept so startPlaylist can rebuild savedState for a new playlist while no player exists.
     */
    private var defaultInputOptions: InputOptions? = null

    fun initWithPlayer(autoPlayManager: AutoPlayManager<out VideoPresentation>,
                       playerContainer: FrameLayout,
                       inputOptionsBuilder: InputOptions.Builder) {
        // Tearing down the old wrapper first captures its state into savedState, which
        // restoreState below then gives to the new wrapper.
        removePlayer()

        defaultInputOptions = inputOptionsBuilder.build()

        // This manager is passed as the wrapper's listener, so its callbacks arrive in the
        // VEPlayerListener overrides below.
        player = VEYahooAutoPlayManagerWrapper(autoPlayManager,
                playerContainer,
                inputOptionsBuilder,
                this)
        restoreState()
    }

    fun initWithPlayer(playerView: PlayerView,
                       inputOptionsBuilder: InputOptions.Builder) {
        removePlayer()

        defaultInputOptions = inputOptionsBuilder.build()

        player = VEPlayerViewWrapper(playerView,
                inputOptionsBuilder,
                this)
        restoreState()
    }

    private fun restoreState() {
        // The saved state is applied at most once and then dropped.
        savedState?.let {
            player?.restoreState(it)
            savedState = null
        }
    }

    fun removePlayer() {
        player?.run {
            // Scheduled videos are never saved, so they are not resumed on the next player.
            if (!isPlayingScheduledVideo()) {
                getCurrentVideo()?.let {
                    val state = getState(it)
                    // A null state leaves any earlier savedState in place.
                    if (state != null) {
                        savedState = state
                    }
                }
            }
            onDestroy()
            // Only wrappers that are event dispatchers hold this manager as a listener, so only
            // those are unregistered.
            if (this is VEEventDispatcher<*>) {
                @Suppress("UNCHECKED_CAST") // It's impossible to check if mListeners is of type
                // MutableList<VEPlayerListener> due to type erasure
                (this as VEEventDispatcher<VEPlayerListener>).unregisterListener(this@VEPlaybackManager)
            }
        }
        // With no player, getCurrentVideoId falls back to the saved state's video id.
        player = null
    }

    fun clearSavedState() {
        savedState = null
    }

    fun getSaveState(): VESaveState? {
        // Prefers the stored snapshot; otherwise builds a fresh one from the live player without
        // storing it.
        return savedState ?: getCurrentVideo()?.let { currentVideo ->
            player?.run {
                getState(currentVideo)
            }
        }
    }

    fun pausePlaylistAutoplay() {
        // For now -- do nothing.
    }

    fun resumePlaylistAutoplay() {
        // For now -- do nothing.
    }

    fun pause() {
        player?.onPause()
    }

    fun resume() {
        player?.onResume()
    }

    /**
     * Clears the current video data.
     */
    fun clearCurrentVideo() {
        player?.clearData()
    }

    /**
     * Gets the id of the currently playing video.
     *
     * @return The id of the current video, or null if no video is playing.
     */
    fun getCurrentVideoId(): String? {
        // With no player, or no playing id, the id comes from savedState, so the current video
        // stays known between removePlayer and the next initWithPlayer.
        return player?.getCurrentPlayingVideoId() ?: savedState?.videoMetadata?.videoId
    }

    /**
     * Gets the [VEVideoMetadata] for the currently playing video.
     *
     * @return The [VEVideoMetadata] for the current video, or null if no video is playing.
     */
    fun getCurrentVideo(): VEVideoMetadata? {
        // Null when there is no id or the data manager has no video with that id.
        return getCurrentVideoId()?.run { dataManager.getVideoById(this) }
    }

    fun getNextVideo(): VEVideoMetadata? {
        val currentPlaylist = getCurrentPlaylist()
        // indexOf yields -1 when the current video is null or not in the playlist.
        val currentIndex = currentPlaylist.indexOf(getCurrentVideo())

        // For a three-video playlist, index 2 gives null and index 1 gives the video at index 2.
        return if (currentIndex < 0 || currentIndex >= currentPlaylist.size - 1) {
            null
        } else {
            currentPlaylist[currentIndex + 1]
        }
    }

    fun getCurrentSection(): VEPlaylistSection? {
        val currentVideo = getCurrentVideo() ?: return null

        for (section in dataManager.playlistWithSections) {
            // The first section in data manager order that contains the video wins.
            if (section.videos != null && section.videos.contains(currentVideo)) {
                return section
            }
        }

        return null
    }

    /**
     * Gets the currently loaded playlist.
     */
    fun getCurrentPlaylist() = Collections.unmodifiableList(currentPlaylist)
    /**
     * Backing list for getCurrentPlaylist, which exposes it as a read-only view that reflects
     * later changes; startPlaylist replaces its contents.
     */
    private val currentPlaylist = mutableListOf<VEVideoMetadata>()

    /**
     * Empties the current playlist, as when its last video has finished.
     */
    fun clearPlaylist() = currentPlaylist.clear()

    /**
     * Plays a video.
     *
     * @param video The VideoMetadata for the video that should start playing.
     */
    fun playVideo(video: VEVideoMetadata) =
            startPlaylist(VEPlaylistUtils.buildPlaylistFromVideo(dataManager, watchHistoryManager, video))

    /**
     * Plays a section.
     *
     * @param section The [VEPlaylistSection] for the section that should start playing.
     */
    fun playSection(section: VEPlaylistSection) {
        // Sections with no videos start nothing.
        if (section.videos.isNullOrEmpty()) {
            return
        }

        // Falls back to the section's first video when every video has been watched.
        val videoToPlay = VEPlaylistUtils.findFirstUnwatchedVideo(watchHistoryManager, section)
                ?: section.videos[0]

        startPlaylist(VEPlaylistUtils.buildPlaylistFromVideo(dataManager, watchHistoryManager, videoToPlay))
    }

    fun skipToNext() {
        player?.run {
            val currentIndex = currentPlaylist.indexOf(getCurrentVideo())

            // Prepare is announced only when a following video exists; for a playlist of four,
            // index 3 skips the announcement.
            if (currentIndex >= 0 && currentIndex < currentPlaylist.size - 1) {
                val metaData = currentPlaylist[currentIndex + 1]
                onVideoPrepare(metaData.videoId)
                if (Log.sLogLevel <= 3) {
                    Log.v(TAG, "Call onVideoPrepare (skip): ${metaData.videoId}, ${metaData.title}")
                }
            }
            skipToNext()
        }
    }

    fun startLiveStream(videoId: String, segmentTitles: Map<String, String>?) {
        player?.startLiveStream(videoId, segmentTitles)
    }

    /**
     * Initialize the player with the given playlist.
     *
     * @param playlist A list of the videos that should play in this playlist.
     */
    fun startPlaylist(playlist: List<VEVideoMetadata>) {
        // An empty playlist is reported as a handled exception and leaves the current playlist and
        // player untouched.
        if (playlist.isEmpty()) {
            val throwable = Throwable("startPlaylist was called with an empty playlist.")
            PririTraManager.logHandledException(throwable)
            return
        }

        val sectionLabel = playlist[0].playlistSection?.label ?: "unknown"
        if (Log.sLogLevel <= 3) {
            Log.v(TAG, "startPlaylist: $sectionLabel playlist of size ${playlist.size}")
        }
        // The playlist is stored even when there is no player, so getNextVideo and the lookup
        // helpers work before a player is attached.
        currentPlaylist.clear()
        currentPlaylist.addAll(playlist)

        // Without a player, the pending saved state is rewritten to carry the new playlist, so the
        // next initWithPlayer starts it; nothing changes if there is no saved state or no default
        // input options.
        player?.run {
            startPlaylist(playlist.toMutableList())
        } ?: run {
            savedState?.run {
                defaultInputOptions?.let {
                    savedState = cloneWithPlaylist(it, playlist)
                }
            }
        }

        // Starting a playlist leaves scheduled-video mode.
        currentPlayingScheduledVideo = null
        // onVideoPrepare drops this call when no player is set or the id equals the last announced
        // one.
        playlist[0].run {
            onVideoPrepare(videoId)
            if (Log.sLogLevel <= 3) {
                Log.v(TAG, "Call onVideoPrepare (startPlaylist): $videoId, $title")
            }
        }
    }

    fun showAsElnenia(alert: VEAlert) {
        player?.showAsElnenia(alert)
    }

    fun locationEnabled() {
        player?.locationEnabled()
    }

    /**
     * False when no id is known, even if a scheduled video is set.
     */
    fun isPlayingScheduledVideo(): Boolean {
        val id = getCurrentVideoId()
        return id != null && id == currentPlayingScheduledVideo?.videoId
    }

    /**
     * Public; within this class only startPlaylist resets it to null.
     */
    var currentPlayingScheduledVideo: VEScheduledVideo? = null

    /**
     * Matches by id, not by metadata equality.
     */
    fun currentPlaylistContains(videoId: String) : Boolean {
        for (video in currentPlaylist) {
            if (video.videoId == videoId) {
                return true
            }
        }
        return false
    }

    fun isLastVideo( videoId: String) : Boolean {
        // An empty playlist has no last video.
        val lastVideo = if (currentPlaylist.isNotEmpty()) {
            currentPlaylist.size - 1
        } else {
            return false
        }

        var lastIndex = -1
        // Scans backwards so a repeated id uses its last position; for [a, b, a], "a" finds index
        // 2 and returns true, "b" finds index 1 and returns false.
        currentPlaylist.listIterator(currentPlaylist.size).run {
            while (hasPrevious()) {
                if (previous().videoId == videoId) {
                    lastIndex = nextIndex()
                    break
                }
            }
        }

        return lastVideo == lastIndex
    }

    /**
     * Returns the title of the currently playing segment, if available.
     */
    fun getCurrentPlayingTitle(): String? {
        // A detected segment title takes priority over the video's own title.
        return segmentForCurrentVideo?.second
                ?: getCurrentVideo()?.title
    }

    /**
     * When the entity of the current video has been removed, moves playback on to the next section
     * whose entity has not been removed.
     */
    fun handleEntityRemoval(entityIds: List<String>) {
        if (entityIds.isEmpty()) {
            return
        }

        // Nothing happens when no current video is known.
        val currentVideo = getCurrentVideo() ?: return
        val currentEntityId = currentVideo.playlistSection?.entity?.id

        // Returns when the current entity was not removed. A video with no entity also returns
        // here.
        if (currentEntityId == null || !entityIds.contains(currentEntityId)) {
            return
        }

        // Only playback started from the current playlist is redirected.
        if (getCurrentPlaylist().indexOf(currentVideo) < 0) {
            // The current video is not part of the current playlist.
            return
        }

        // Try to play the next unremoved section. If the current section is gone,
        // play the first section.
        val currentSection = getCurrentSection()

        val sectionList = dataManager.playlistWithSections
        if (sectionList.isEmpty()) {
            return
        }

        // indexOf is -1 when the current section is null or no longer listed.
        val index = sectionList.indexOf(currentSection)

        if (index < 0) { // The currently playing section has been removed
            sectionList[0].run {
                playSection(this)
            }
            return
        }

        // The search starts at the current section itself and walks forward; if every later
        // section lacks an entity or is removed, playback is left as is.
        for (section in sectionList.subList(index, sectionList.size)) {
            // Skip sections without an entity
            val sectionEntityId = if (section.entity == null) {
                continue
            } else {
                section.entity!!.id
            }

            // For sections [A(e1), B(no entity), C(e2)] with A current and e1 removed: A is
            // removed, B is skipped, C plays.
            if (!entityIds.contains(sectionEntityId)) {
                playSection(section)
                return
            }
        }
    }

    //
    // Segment detection
    //

    private var segmentForCurrentVideo: Pair<String, String>? = null

    /**
     * Repeating the same video and title pair does not notify listeners again.
     */
    private fun handleVideoSegmentChange(videoId: String, segmentTitle: String) {
        if (segmentForCurrentVideo?.first == videoId && segmentForCurrentVideo?.second == segmentTitle) {
            return
        }

        segmentForCurrentVideo = Pair(videoId, segmentTitle)

        mListeners.forEach { it.onVideoSegmentChange(videoId, segmentTitle) }
    }

    /* A scheduled video encountered an end-of-stream marker from a received cue. */
    private fun notifyEndOfStream() {
        // Completion is reported with the scheduled video's id; with no scheduled video nothing is
        // sent.
        currentPlayingScheduledVideo?.run {
            mListeners.forEach { it.onPlaybackCompleted(videoId) }
        }
    }

    /**
     * Scans from the end, so the most recent cue of the marker type whose parsed content has a
     * label is returned.
     */
    private fun getLatestCueForMarkerType(cues: List<Cue>, markerType: String?): Cue? {
        if (markerType.isNullOrEmpty() || cues.isEmpty()) {
            return null
        }
        cues.listIterator(cues.size).run {
            while (hasPrevious()) {
                previous().let {
                    if (markerType == it.type && it.parsedContent != null && it.parsedContent!!.has("label")) {
                        return it
                    }
                }
            }
        }
        return null
    }

    /* Called when we first connect VDMSPlayer and want to display a segment if one exists. */
    private fun handleInitialCues(cues: List<Cue>) {
        // A scheduled video takes priority over the playlist video for marker type and segment
        // titles.
        val metadata = currentPlayingScheduledVideo ?: getCurrentVideo()
        metadata?.let {
            if (it.markerType.isNullOrEmpty()) {
                return
            }
            val segment = getLatestCueForMarkerType(cues, metadata.markerType)
            segment?.run {
              parsedContent?.get("label")?.asString?.let {
                  // A label with no entry in segmentTitles still reports a segment, with an empty
                  // title.
                  val title = metadata.segmentTitles?.get(it) ?: ""
                  handleVideoSegmentChange(metadata.videoId, title)
                  return
              }

            }
        }
    }

    /**
     * Each cue with a parsed title reports a segment change, so the last titled cue in the list
     * decides the current segment.
     */
    private fun handleCuesReceived(cues: List<Cue>) {
        val metadata = currentPlayingScheduledVideo ?: getCurrentVideo()
        metadata?.let {
            if (it.markerType.isNullOrEmpty()) {
                return
            }

            for (cue in cues) {

                cue.parsedContent?.run {

                        get("title")?.asString?.let { segmentValue ->
                            handleVideoSegmentChange(metadata.videoId, segmentValue)
                        }

                }

                // The end-of-stream check runs for every cue, whether or not it carries a title,
                // and only for scheduled videos.
                if (metadata is VEScheduledVideo && isEndOfStreamMarker(metadata, cue)) {
                    notifyEndOfStream()
                }

            }
        }
    }

    //
    // YVideoSDK -> VEPlayerListener
    //

    override fun onPlayTimeChanged(playTime: Long, maxPlayTime: Long) {
        // With playTime 120 and maxPlayTime 100 the update is dropped.
        if (playTime > maxPlayTime) {
            // Do not notify for invalid playTime/maxPlayTime combination
            return
        }
        // Progress is sent only when the current video can be resolved.
        getCurrentVideo()?.run {
            mListeners.forEach { it.onProgressUpdate(playTime, maxPlayTime, this) }
        }
    }

    override fun onPlaybackStarted(videoId: String) {
        // A restart of the same video keeps its known segment; a different video clears it.
        if (segmentForCurrentVideo?.first != videoId) {
            segmentForCurrentVideo = null
        }
        mListeners.forEach { it.onPlaybackStarted(videoId) }
    }

    override fun onPlaybackCompleted(videoId: String) {
        // Clearing first stops getCurrentPlayingTitle from showing the finished video's segment.
        segmentForCurrentVideo = null
        getCurrentVideo()?.run {
            // Announces whatever getCurrentVideo now resolves to; the dedup in onVideoPrepare
            // suppresses it if that id was already announced.
            onVideoPrepare(this.videoId)
            if (Log.sLogLevel <= 3) {
                Log.v(TAG, "Call onVideoPrepare (video complete): ${this.videoId}, $title")
            }
        }
        mListeners.forEach { it.onPlaybackCompleted(videoId) }
    }
    /**
     * Id of the last video announced to listeners; makes onVideoPrepare fire once per change of
     * id.
     */
    private var lastOnVideoPrepare = ""

    /**
     * This block follows every property initializer, so all fields are set before this manager is
     * handed to the data manager.
     */
    init {
        dataManager.setPlaybackManager(this)
    }

    override fun onVideoPrepare(videoId: String) {
        // Calls made while no player is set are dropped and do not update lastOnVideoPrepare.
        if (videoId != lastOnVideoPrepare && player != null) {
            mListeners.forEach { it.onVideoPrepare(videoId) }
            lastOnVideoPrepare = videoId
        }
    }

    override fun onElneniaTapped(alert: VEAlert) =
            mListeners.forEach { it.onElneniaTapped(alert) }

    override fun onStall() {
        // no-op
    }

    override fun onStallTimedOut(videoTimeoutMs: Long,
                                 currentPositionMs: Long,
                                 timeAfterStallStartMs: Long) {
        // no-op
    }

    //
    // VDMSPlayerListener
    //

    override fun onVdmsPlayerAttach(player: VDMSPlayer) {
        // Re-attaching the same player is ignored; a different player first detaches the old one.
        vdmsPlayer?.get()?.let {
            if (player != it) {
                onVdmsPlayerDetach()
            } else {
                return
            }
        }

        player.addVDMSPlayerListener(this)
        watchHistoryManager.attach(player)
        vdmsPlayer = WeakReference(player)

        // Returns early when the player has no current media item, metadata or cues.
        handleInitialCues(player.getCurrentMediaItem()?.metaData?.cues ?: return)
    }

    override fun onVdmsPlayerDetach() {
        // If the weak reference was already cleared there is nothing to unregister, but the watch
        // history is still detached.
        vdmsPlayer?.let {
            it.get()?.removeVDMSPlayerListener(this)
        }

        watchHistoryManager.detach()
        vdmsPlayer = null
    }

    /**
     * Every entered cue goes through segment and end-of-stream handling before being logged.
     */
    override fun onCueEnter(cueList: List<Cue>?, playbackPosition: Long) {
        Log.v(TAG, "onCueEnter with ${cueList?.size} cues received.")
        cueList?.let {
            handleCuesReceived(it)

            for (cue in it) {
                Log.v(TAG, "cue: ${cue.parsedContent?.get("title")}, type: ${cue.type}")
            }
        }
    }
}
