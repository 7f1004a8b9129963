package com.yahoo.otterdroid.video

import android.content.Context
import android.content.Intent

import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.yahoo.android.vemodule.VELogManager
import com.yahoo.android.vemodule.VEModule
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.model.local.DeeplinkVideoInfo

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.otterdroid.ui.PlayerController
import app.analytics.EventTracker

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import java.util.Collections

import kotlin.text.startsWith

import app.video.schedule.ScheduleEvent
import com.yahoo.android.vemodule.injection.Injector
import com.yahoo.android.vemodule.networking.VERequestCallback

/**
 * Connects the VE module with the player view listener and reports playback as a stream of [PlayerEvent]s.
 * Also starts playback for deep links.
 */
class OtterVideoPlayer(context: Context, veModule: VEModule) {
    /**
     * This is an inner class instance, so its callbacks read and write this player's flag and
     * pending deep-link state.
     */
    var listener: PlaybackListener = PlaybackListener()
    /**
     * While this is null, playUuids, playVlc and the VLC deep-link branch do nothing, and
     * suppressEvents is left unchanged.
     */
    var playerController: PlayerController? = null
    /**
     * Stays false until the first onPlaylistChanged, and only that first call replays a pending
     * VLC deep link.
     */
    var vlcReady = false
    /**
     * Holds the id from a VLC deep link; onFrame clears it once the bound player's current item
     * has this id.
     */
    private var pendingUuid: String? = null
    /**
     * Holds the video ids and start index built from a VOD deep link; onFrame clears it once any
     * id in the list is playing, not just the one at the start index.
     */
    private var pendingPlaylist: Pair<List<String>, Int>? = null
    /**
     * Is non-null only while the curated video fetch is running, because both of its callbacks set
     * it back to null before replayPending.
     */
    var taskDisposable: Disposable? = null
    /**
     * Starts true. While true, onContentChanged emits nothing and onPlayComplete advances or ends
     * the module's playlist.
     */
    private var suppressEvents = true
    val playingVlc: Boolean get() = suppressEvents
    /**
     * replayPending and the playback listener read the current value, but init registers the event
     * listener only on the module passed to the constructor.
     */
    var veModule = veModule

    /**
     * Keeps the latest event, so a subscriber that joins late still receives the current state.
     */
    private val events: BehaviorSubject<PlayerEvent> = BehaviorSubject.create()
    /**
     * hide() exposes the subject only as an Observable, so outside code cannot emit events; new
     * subscribers get the latest event first. Events are handed on on the main thread, as the VE
     * module's listener calls may come from its network thread.
     */
    var eventStream: Observable<PlayerEvent> = events.hide().observeOn(AndroidSchedulers.mainThread())

    init {
        // Registers one listener per instance, which turns section, playlist and video callbacks
        // into events.
        this.veModule.addListener(VideoEventListener())
    }

    private inner class VideoEventListener : app.scheduler.VideoEventListener {
        override fun onSectionSelected(section: VEPlaylistSection) {
            events.onNext(VlcSectionStartEvent(section))
        }

        override fun onPlaylistChanged(event: ScheduleEvent) {
            // A VLC link that came before the schedule found no video by its id; it plays now.
            if (!vlcReady) pendingUuid?.let { playerController?.playVlc(it, "deeplink") }
            // Setting the flag after the check means a later schedule change does not start the
            // deep-linked video again.
            vlcReady = true
            // Emitted on every schedule change, not only the first.
            events.onNext(VlcReadyEvent(event))
        }

        override fun onVideoListUpdated(event: ScheduleEvent) {
        }

        override fun onPlaylistComplete(videos: List<VEVideoMetadata>) {
            // With autoplay or the module turned off, playback leaves VLC mode. This listener is
            // also among module.listeners, so it runs during onPlayComplete's end-of-playlist
            // loop.
            if (!(veModule.autoplayEnabled && veModule.enabled)) {
                suppressEvents = false
            }
        }

        override fun onVideoStarted(video: VEVideoMetadata) {
            events.onNext(VlcVideoStartEvent(video))
        }
    }

    /**
     * Events emitted on [eventStream].
     */
    open class PlayerEvent()

    data class VlcSectionStartEvent(val section: VEPlaylistSection) : PlayerEvent()

    /**
     * playUuids emits this each time it runs with a controller.
     */
    class PlaylistPlayEvent : PlayerEvent()

    data class VlcReadyEvent(val data: ScheduleEvent?) : PlayerEvent()

    /**
     * Emitted only when playUuids switches out of VLC mode.
     */
    class VlcPreparingEvent : PlayerEvent()

    data class VlcVideoStartEvent(val info: VEVideoMetadata) : PlayerEvent()

    data class VodVideoStartEvent(val item: MediaItem<*, *, *, *, *, *>) : PlayerEvent()

    /**
     * playVlc emits this.
     */
    class PlaybackStartEvent() : PlayerEvent()

    /**
     * onPlayComplete emits this exactly once per call, on either of its return paths.
     */
    class PlaybackCompleteEvent : PlayerEvent()

    class ShowMenuEvent : PlayerEvent()

    /**
     * Listener for the player view used for the vlc or vod videos.
     */
    inner class PlaybackListener : PlayerViewEventListener {
        /**
         * Stays null until bind runs; until then onFrame's id comparisons never match, so nothing
         * is cleared.
         */
        private var player: VDMSPlayer? = null

        /**
         * Keeps the player this listener is bound to.
         */
        override fun bind(forPlayer: VDMSPlayer?) {
            player = forPlayer
        }

        /**
         * Callback for when the content of the watch session changes.
         */
        override fun onContentChanged(index: Int, mediaItem: MediaItem<*, *, *, *, *, *>, breakItem: BreakItem?) {
            // Reports VOD item changes only outside VLC mode.
            if (!suppressEvents) {
                events.onNext(VodVideoStartEvent(mediaItem))
            }
        }

        /**
         * Callback for when a frame is rendered. Clears the pending deep link once its video is playing.
         */
        override fun onFrame() {
            if (pendingUuid != null && player?.currentMediaItem?.mediaItemIdentifier?.id == pendingUuid) {
                pendingUuid = null
            }

            // If the current id is null, contains returns false, so a playlist is never cleared
            // before an item is known.
            if (pendingPlaylist?.first?.contains(player?.currentMediaItem?.mediaItemIdentifier?.id) == true) {
                pendingPlaylist = null
            }
        }

        /**
         * Callback for when a media item has finished playing. In VLC mode this completes the section and
         * playlist after its last video, or moves on to the next video.
         */
        override fun onPlayComplete() {
            // Outside VLC mode only the completion event is emitted.
            if (suppressEvents) {
                val module = veModule
                // With no current video the method skips straight to the final completion event.
                module.playbackManager.getCurrentVideo()?.let { newVideo ->
                    val sections = module.dataManager.playlistWithSections
                    if (sections.isNotEmpty()) {
                        val tracker = module.playbackManager

                        // Example: with three videos and the current one at index 2, 3 - 1 == 2 is
                        // true. The isNotEmpty check matters because an empty list would otherwise
                        // give -1 == -1.
                        val isLastVideo: Boolean = tracker
                            .getCurrentPlaylist().isNotEmpty() && tracker
                            .getCurrentPlaylist().size - 1 == tracker.getCurrentPlaylist().indexOfLast { video -> video.videoId == newVideo.videoId }

                        if (isLastVideo) {
                            // The finished list is copied before clearPlaylist, so the listeners
                            // and the log below still see its videos.
                            val curatedPlaylist = ArrayList(Collections.unmodifiableList(tracker.getCurrentPlaylist()))

                            val section = module.currentSection
                            // A missing section is logged as a handled exception, and the playlist
                            // is still cleared and reported.
                            if (section == null) {
                                PririTraManager.logHandledException(Throwable("Section object was null before onPlaylistSectionComplete."))
                            } else {
                                module.onPlaylistSectionComplete(section)
                            }
                            // The playlist is cleared and the section reset before the listeners
                            // run, so they see no current playlist.
                            tracker.clearPlaylist()
                            module.currentSection = null

                            // This loop also reaches this class's VideoEventListener, which may
                            // set suppressEvents to false.
                            for (listener in module.listeners) {
                                listener.onPlaylistComplete(curatedPlaylist)
                            }

                            val logManager = VELogManager.getInstance()
                            val logService = Injector.get().getVELoggerApi()
                            val config = Injector.get().getVERemoteConfigManager().config
                            val params = logManager.createCommonParams()
                            params["cid"] = module.channelId
                            params["playlist_len"] = curatedPlaylist.size
                            // The ids are sent as the list's string form, for example "[a, b]".
                            params["uuids"] = ArrayList<String?>()
                                .also { uuids -> curatedPlaylist.forEach { media -> uuids.add(media.videoId) } }
                                .toString()
                            params["evt"] = VELogManager.EventType.PlaylistStart.getName()
                            val callback = VERequestCallback<Void>()
                            // If sendLogs returns null, no request is queued.
                            logService.sendLogs(config.logUri.toString(), params)?.enqueue(callback)

                            // With continuous play on, playback starts again from the first
                            // section. The section list is read again here because the listeners
                            // above ran in between.
                            if (module.autoplayEnabled && module.enabled) {
                                if (module.dataManager.playlistWithSections.isNotEmpty()) {
                                    // Continuous play starts again with the first playlist section.
                                    tracker.playSection(module.dataManager.playlistWithSections[0])
                                }
                            }

                            events.onNext(PlaybackCompleteEvent())
                            // Returning here stops the code below from trying to advance in the
                            // playlist that was just cleared, and from sending a second completion
                            // event.
                            return
                        }
                    }

                    // Reached when the current video is not the last one, or when the module has
                    // no sections.
                    val tracker = module.playbackManager

                    tracker.player?.let {
                        // Example: with playlist [A, B, C] and B playing, index is 1, so C is
                        // played with the trigger "continuous".
                        val index = tracker
                            .getCurrentPlaylist().indexOf(tracker.getCurrentVideo())

                        // indexOf gives -1 when the current video is not in the playlist; nothing
                        // is loaded then. At the last index nothing is loaded either.
                        if (index >= 0) {
                            if (index + 1 < tracker.getCurrentPlaylist().size) {
                                module.playVideo(
                                    tracker.getCurrentPlaylist()[index + 1], "continuous")
                            }
                        }
                    }
                }
            }
            events.onNext(PlaybackCompleteEvent())
        }
    }

    /**
     * Returns true if a deep linked video or playlist is still waiting to be loaded or played.
     */
    fun hasPending() = pendingUuid != null || pendingPlaylist != null || taskDisposable != null

    fun playUuids(uuids: List<String>, index: Int) {
        // Without a controller nothing is played and no event is emitted.
        playerController?.let {
            it.playCuratedVideos(uuids, index)
            if (suppressEvents) {
                suppressEvents = false
                events.onNext(VlcPreparingEvent())
            }
            suppressEvents = false
            events.onNext(PlaylistPlayEvent())
        }
    }

    fun playVlc(trigger: String) {
        playerController?.let {
            // No video id is passed here, unlike the deep-link path.
            it.playVlc(null, trigger)
            suppressEvents = true
            // Because delivery goes through observeOn, PlaybackStartEvent is emitted later on the
            // main thread, after this call returns.
            Single.just(true).observeOn(AndroidSchedulers.mainThread()).subscribeBy { events.onNext(PlaybackStartEvent()) }
        }
    }

    fun processDeepLink(intent: Intent?, logAppDisplayed: Boolean) {
        val vlc = "vlc"
        val vod = "vod"
        val uri = intent?.data
        var deepLinkInfo: DeeplinkVideoInfo? = null

        if (uri != null) {
            if (uri.scheme == "yahoo" && uri.authority == "otter") {
                val type = uri.path?.removePrefix("/")

                // The links the app writes (DeepLinkUtil) have the paths "/vlc" and "/vod".
                val isVlc = type?.startsWith(vlc) ?: false
                val isVod = type?.startsWith(vod) ?: false

                if (isVlc || isVod) {
                    val contentType = if (isVlc) vlc else if (isVod) vod else ""
                    // A missing query parameter is stored as an empty string, which is why later
                    // checks use isNotEmpty.
                    val uuid = uri.getQueryParameter("id") ?: ""
                    val index = uri.getQueryParameter("index") ?: ""
                    val entityId = uri.getQueryParameter("entity") ?: ""
                    val location = uri.getQueryParameter("loc") ?: ""
                    val playlistId = uri.getQueryParameter("playlist_id") ?: ""

                    deepLinkInfo = DeeplinkVideoInfo(uuid, index, contentType, entityId, location, playlistId)
                }
            }
        }

        deepLinkInfo?.let { info ->
            val subsec = if (info.playlistId.isNotEmpty()) info.playlistId else info.entityId
            // This analytics event is sent for every recognized link, before any playback starts.
            EventTracker.createEvent("deeplink_launch", EventType.STANDARD, EventTrigger.UNCATEGORIZED).apply {
                addParam("pstaid", info.uuid)
                addParam("pos", info.index)
                addParam("pt", info.contentType)
                addParam("p_subsec", subsec)
                addParam("p_sec", info.location)
                send()
            }

            when (info.contentType) {
                vod -> {
                    if (logAppDisplayed) {
                        PerformanceUtil.recordAppDisplayed(triggers = "recommendation")
                    }

                    /**
                     * A VOD deep link needs the curated video list before playback can start.
                     */
                    (OtterDroidApplication.component ?: throw OtterDroidApplication.ComponentNotInitializedException(
                        "Component accessed before it was initialized."))
                        .curatedVideosRepository()
                        .fetchVideos()
                        .observeOn(AndroidSchedulers.mainThread())
                        .also {
                            // Storing the disposable makes hasPending return true while the fetch
                            // is in flight.
                            taskDisposable = it
                                .subscribeBy(
                                    onError = {
                                        /**
                                         * Falls back to playing only the deep linked video.
                                         */
                                        pendingPlaylist = Pair(listOf(info.uuid), 0)
                                        taskDisposable = null
                                        replayPending()
                                    },
                                    onSuccess = { items ->
                                        /**
                                         * With a playlist id, play the videos of the matching section.
                                         */
                                        var playlistUuids: List<String> = emptyList()
                                        if (info.playlistId.isNotEmpty()) {
                                            // Keeps the videos whose section type equals the
                                            // link's playlist id.
                                            val section = items.filter { video ->
                                                video.meta.playlistConfig.section.type == info.playlistId
                                            }
                                            playlistUuids = section.map { video -> video.uuid }
                                            // Set even when no video matched; the empty case below
                                            // then replaces it.
                                            pendingPlaylist = Pair(playlistUuids, 0)
                                        }

                                        if (playlistUuids.isEmpty()) {
                                            /**
                                             * Without a matching section, play the whole list starting at the deep
                                             * linked video.
                                             */
                                            val playlist = items.map { media ->
                                                media.uuid
                                            }
                                            // indexOf gives -1 when the linked video is not among
                                            // the fetched items.
                                            val position = playlist.indexOf(info.uuid)

                                            /**
                                             * If a deep link is somehow provided that is not in the API playlist, just play it in its
                                             * own playlist.
                                             */
                                            pendingPlaylist = if (position == -1) {
                                                Pair(listOf(info.uuid), 0)
                                            } else {
                                                Pair(playlist, position)
                                            }
                                        }

                                        taskDisposable = null
                                        replayPending()
                                    })
                        }
                }
                // VLC playback starts at once. pendingUuid lets onPlaylistChanged start it again
                // if the schedule was not ready yet.
                vlc -> {
                    if (logAppDisplayed) {
                        PerformanceUtil.recordAppDisplayed(triggers = "recommendation")
                    }

                    playerController?.playVlc(info.uuid, "deeplink")
                    pendingUuid = info.uuid
                }
            }
        }
    }

    /**
     * Stops the module first so VLC playback ends. With no pending playlist this only stops the
     * module, and a pending playlist stays set until onFrame sees one of its videos.
     */
    fun replayPending() {
        veModule.stop()
        pendingPlaylist?.let { playUuids(it.first, it.second) }
    }
}
