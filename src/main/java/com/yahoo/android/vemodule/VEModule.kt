/*
 * Connects one channel's schedule data, playback, session manager, remote config and location
 * updates, and relays their events to registered VideoEventListener instances. The constructor
 * takes shared services from Injector, builds the data, playback and session managers around a
 * single VEDataManager, and registers itself as a listener on each of them and on the config and
 * location managers. Callers start it with initialize, which sets cookies and then starts the
 * config manager, and report the player with onPlayerReady. Data updates, config arrival,
 * scheduled-video starts and playback completion then choose between live scheduled videos and
 * playlist autoplay. Flags such as livePlaybackStarted, autoplayAwaitsSchedule and currentSection
 * carry state between these callbacks, and stop() resets the live and autoplay ones.
 */
package com.yahoo.android.vemodule

import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.widget.Toast
import app.scheduler.Broadcaster
import app.scheduler.VideoEventListener
import app.video.schedule.ScheduleEvent
import com.yahoo.android.vemodule.config.VERemoteConfigManager
import com.yahoo.android.vemodule.data.VEDataListener
import com.yahoo.android.vemodule.data.VEDataManager
import com.yahoo.android.vemodule.data.VEDataParams
import com.yahoo.android.vemodule.injection.Injector
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.models.local.VERemoteConfigEntity
import com.yahoo.android.vemodule.networking.VEError
import com.yahoo.android.vemodule.player.VEPlayerListener
import com.yahoo.android.vemodule.player.VESaveState
import com.yahoo.android.vemodule.utils.WatchHistoryManager
import java.net.HttpCookie
import java.util.Date

/**
 * Class for accessing data, playback and analytics features of VE.
 */
class VEModule constructor(
    val context: Context,
    val channelId: String,
    val experienceName: String,
    val showDebugToasts: Boolean = false
) : Broadcaster<VideoEventListener>(), VESessionManagerListener, VEPlayerListener, VEDataListener,
    VERemoteConfigListener, VELocationListener {
    class MissingCookieException(msg: String) : IllegalArgumentException(msg)

    /**
     * All six collaborators are assigned in init, and the data, playback and session managers all
     * share the one dataManager built there.
     */
    val service: VERemoteConfigManager
    val analytics: VECustomAnalytics
    val dataManager: VEDataManager
    val playbackManager: VEPlaybackManager
    val sessionManager: VESessionManager
    val progressTracker: WatchHistoryManager

    /**
     * Gates both the autoplay in onPlayerReady and the forced start in onScheduledVideoStart.
     */
    var autoplayEnabled = true
    var enabled = true
    /**
     * When false, playDueScheduledVideo starts nothing. When true, a set livePlaybackStarted makes
     * startLivePlayback return at once.
     */
    var liveAllowed = true
    /**
     * In this class it becomes true only when startLivePlayback refuses a video for network or
     * location reasons, and stop() clears it. While it is true, onPlayerReady skips autoplay.
     */
    var livePlaybackStarted = false
    /**
     * Only ever set to true here, so a missing entry and a false entry are treated the same way.
     */
    val startedVideos = mutableMapOf<String, Boolean>()// scheduled video uuid to started flag
    var elneniaEnabled = false
    /**
     * The section last announced by onVideoPrepare. getCurrentSection falls back to it, and
     * resetSession clears it.
     */
    var currentSection: VEPlaylistSection? = null
    var playerInitialized = false
    // A player ready before the first schedule had nothing to autoplay: the autoplay runs, on the
    // main thread, when the schedule arrives.
    private var autoplayAwaitsSchedule = false

    /**
     * Keeps the order of dataManager.scheduledVideos, so callers that take the first element get
     * the earliest listed due video. For example, with now = 1000 and dates 900 and 1100, only the
     * video dated 900 is returned.
     */
    fun getDueScheduledVideos(forExposed: Boolean = false): List<VEScheduledVideo> {
        val now = Date().time
        val videosForNow = mutableListOf<VEScheduledVideo>()
        for (scheduledVideo in dataManager.scheduledVideos) {
            if (scheduledVideo.getDate().time <= now) {
                progressTracker.isWatched(scheduledVideo.videoId)
            }
            if (scheduledVideo.getDate().time <= now) {
                // With forExposed set, videos that need a lat/lon position are left out even when
                // they are due.
                if (!forExposed || !scheduledVideo.hasCondition(VEScheduledVideo.Condition.REQUIRE_LAT_LON)) {
                    videosForNow.add(scheduledVideo)
                }
            }
        }
        return videosForNow
    }

    init {
        // Checked before any service is touched, so a blank or whitespace-only id such as "  "
        // fails with no listeners registered.
        if (channelId.isBlank()) throw IllegalArgumentException("Channel ID passed to VEModule is invalid.")
        // Must run before the Injector.get() calls below.
        Injector.initializeComponent(context)
        progressTracker = Injector.get().watchHistoryManager
        service = Injector.get().getVERemoteConfigManager()
        // The contains check keeps this module registered once even if the list already holds it.
        // The same pattern is used for each manager below.
        if (!service.mListeners.contains(this)) service.mListeners.add(this)
        VELogManager.getInstance()
        analytics = VECustomAnalytics()
        val locationManager = VELocationManager.instance
        if (!locationManager.mListeners.contains(this)) locationManager.mListeners.add(this)
        dataManager = VEDataManager(context, channelId)
        if (!dataManager.mListeners.contains(this)) dataManager.mListeners.add(this)
        playbackManager = VEPlaybackManager(dataManager)
        if (!playbackManager.mListeners.contains(this)) playbackManager.mListeners.add(this)
        sessionManager = VESessionManager(dataManager)
        if (!sessionManager.mListeners.contains(this)) sessionManager.mListeners.add(this)
    }

    // Internal interface conformances

    override fun onAlertStart(alert: VEAlert) {
        // Listeners get the alert on the main thread, while the log call below runs at once on the
        // calling thread, so the log usually comes before the dispatch.
        Handler(context.mainLooper).post {
            dispatchAlert(alert)
        }
        // Log alert start event
        VELogManager.getInstance().logAlert(channelId, alert, VELogManager.EventType.AlertStart)
    }

    fun dispatchAlert(alert: VEAlert) {
        for (listener in listeners) {
            listener.onAlertReceived(alert)
        }
        // A elnenia alert is shown on the player only when elneniaEnabled is set; otherwise, or for
        // non-elnenia alerts, an AUTO action trigger fires onAlertDismissed on the main thread and
        // logs an AlertAction event.
        if (alert.getType() === VEAlert.AlertType.ELNENIA && elneniaEnabled) {
            playbackManager.showAsElnenia(alert)
        } else if (alert.getActionTrigger() === VEAlert.AlertActionTrigger.AUTO) {
            Handler(context.mainLooper).post {
                dispatchAlertToListeners(alert)
            }
            VELogManager.getInstance().logAlert(channelId, alert, VELogManager.EventType.AlertAction)
        }
    }

    /**
     * Reached both from an AUTO alert action and from a tapped elnenia alert (onElneniaTapped).
     */
    fun dispatchAlertToListeners(alert: VEAlert) {
        for (listener in listeners) {
            listener.onAlertDismissed(alert)
        }
    }

    fun dispatchScheduledVideoStart(scheduledVideo: VEScheduledVideo) {
        for (listener in listeners) {
            listener.onScheduledVideoReady(scheduledVideo)
        }
    }

    /**
     * The segment title is passed to listeners as a property change for that video id.
     */
    override fun onVideoSegmentChange(videoId: String, segmentTitle: String) {
        for (listener in listeners) {
            listener.onPropertyChanged(videoId, segmentTitle)
        }
    }

    override fun onPlaybackStarted(videoId: String) {
        // Ids that the data manager does not resolve produce no callback.
        val video = dataManager.getVideoById(videoId)
        if (video != null) {
            for (listener in listeners) {
                listener.onVideoStarted(video)
            }
        }
    }

    override fun onDataUpdated(params: VEDataParams) {
        // The raw response is wrapped in a ScheduleEvent, so every listener gets the same event
        // object.
        val event = ScheduleEvent()
        event.response = params.response
        for (listener in listeners) {
            listener.onPlaylistChanged(event)
        }
        // Posted so the deferred autoplay runs on the main thread after the listeners. It only
        // runs if the player became ready earlier while the playlist was empty.
        Handler(context.mainLooper).post { if (autoplayAwaitsSchedule) onPlayerReady() }
    }

    override fun onConfig(config: VERemoteConfigEntity?) {
        // The config content, including null, is ignored. Its arrival only triggers a check for a
        // due scheduled video.
        playDueScheduledVideo()
    }

    override fun onConfigError(error: VEError) {
        onError(error)
    }

    override fun onPlaybackCompleted(videoId: String) { // id is video uuid
        // The playlist lookup and the scheduled lookup are separate, so a scheduled id missing
        // from the playlist still takes the scheduled branch.
        val video = dataManager.getVideoById(videoId)
        if (video != null) {
            for (listener in listeners) {
                listener.onPlaybackCompleted()
            }
        }
        // check to see if video is a scheduled video
        val scheduledVideo = dataManager.scheduledVideos.firstOrNull { it.videoId == videoId }
        if (scheduledVideo != null) {
            VELogManager.getInstance()
                    .logScheduledVideoEvent(channelId, scheduledVideo, VELogManager.EventType.ScheduledVideoEnd)

            // Completion marks this video as 100 percent watched.
            progressTracker.markVideoAsWatched(scheduledVideo.videoId, 100, false)
            // Cleared before another start because startLivePlayback returns early when the given
            // video equals the current scheduled one.
            playbackManager.currentPlayingScheduledVideo = null
            for (listener in listeners) {
                listener.onScheduledVideoEnded(scheduledVideo)
            }

            // check if any other scheduled videos are active and start the first one set to autoplay
            val scheduledVideos = getDueScheduledVideos(false)
            // The video that just ended is excluded, so it is not restarted. If other due videos
            // exist but none autoplays, the method returns without falling back to the playlist.
            val otherDueForNow = scheduledVideos.filter { it.videoId != scheduledVideo.videoId }
            if (otherDueForNow.isNotEmpty()) {
                // For example, if B (forcePlay false) and C (forcePlay true) are still due, C
                // starts. A null forcePlay counts as false.
                val shouldStart = otherDueForNow.firstOrNull { it.forcePlay ?: false }
                if (shouldStart != null) {
                    startLivePlayback(shouldStart)
                }
                return
            } else if (dataManager.playlistWithSections.isNotEmpty()) {
                // With no other due video, playback falls back to the first playlist video.
                playVideo(dataManager.playlist[0])
            }
        }
    }

    fun onError(error: VEError) {
        for (listener in listeners) {
            listener.onStateChanged(error)
        }
    }

    fun onPlayerReady() {
        playerInitialized = true
        // For example, an empty playlist sets the flag, and the next onDataUpdated calls this
        // method again. By then the playlist is filled, so the flag becomes false.
        autoplayAwaitsSchedule = dataManager.playlistWithSections.isEmpty()
        // Autoplay is skipped while a scheduled video plays, when autoplay is off, or after live
        // playback was refused.
        if (playbackManager.currentPlayingScheduledVideo == null && autoplayEnabled && !livePlaybackStarted) {
            val currentVideo = getCurrentVideo()
            if (currentVideo != null) {
                // A video already loaded in the player is resumed rather than replaced by a
                // playlist pick.
                playVideo(currentVideo, "continuous")
            } else {
                // autoplay the first unwatched video of the first section that is not completed
                for (section in dataManager.playlistWithSections) {
                    val tracker = Injector.get().watchHistoryManager
                    val sectionCompleted = section.videos.all { tracker.isWatched(it.videoId) }
                    if (!sectionCompleted) {
                        for (video in section.videos) {
                            if (!tracker.isWatched(video.videoId)) {
                                playVideo(video, "autoplay")
                                return
                            }
                        }
                    }
                }
                // Reached when every section is fully watched: the first video of the first
                // section replays. An empty playlist plays nothing.
                val firstSection = dataManager.playlistWithSections.firstOrNull()
                if (firstSection != null) {
                    val firstVideo = firstSection.videos.firstOrNull()
                    if (firstVideo != null) {
                        playVideo(firstVideo, "autoplay")
                    }
                }
            }
        }
    }

    override fun onVideoPrepare(videoId: String) {
        val video = dataManager.getVideoById(videoId)
        if (video != null) {
            var section: VEPlaylistSection? = getCurrentSection()
            // Compared with the value from the previous prepare, before currentSection is updated
            // below.
            val sectionChanged = currentSection != section
            for (listener in listeners) {
                // Each listener gets onSectionSelected before onVideoSelected, and only when the
                // section actually changed.
                if (sectionChanged && section != null) listener.onSectionSelected(section)
                listener.onVideoSelected(video)
            }
            // Updated after the loop, so listeners that call getCurrentSection still see the new
            // section through the current video.
            currentSection = section
        }
    }

    override fun onElneniaTapped(alert: VEAlert) = dispatchAlertToListeners(alert)

    @JvmName("findCurrentSection")
    fun getCurrentSection(): VEPlaylistSection? {
        val currentVideo = this.getCurrentVideo()
        return if (currentVideo != null) {
            // If the current video is in no section, the previously announced section is returned
            // instead of null.
            val section = dataManager.playlistWithSections.find { it.videos?.contains(currentVideo) == true }
            section ?: currentSection
        } else currentSection
    }

    fun getCurrentVideo(): VEVideoMetadata? {
        return playbackManager.getCurrentVideo()
    }

    fun getPlaylist(): List<VEVideoMetadata> { return dataManager.playlist }

    fun getPlaylistWithSections(): List<VEPlaylistSection> { return dataManager.playlistWithSections }

    fun setSectionTypeOrder(sectionTypeOrder: List<String>) = dataManager.setSectionTypeOrder(sectionTypeOrder)

    fun refetchSchedule(scheduleId: String? = null) = dataManager.refetchSchedule(scheduleId, true)

    /**
     * The saved state takes precedence; the player is asked only when that state is null and a
     * current video exists.
     */
    fun getPlaybackState(): VESaveState? = playbackManager.getSaveState()

    override fun onLocationUpdated(location: Location?) {
        if (showDebugToasts) {
            Toast.makeText(context, "location ${location?.latitude}, ${location?.longitude}", Toast.LENGTH_SHORT).show()
        }
        for (listener in listeners) {
            // A null location notifies no listener.
            location?.let { listener.onLocationChanged(it) }
        }
    }

    fun onLocationUnavailable() {
        if (showDebugToasts) {
            Toast.makeText(context, "location unavailable", Toast.LENGTH_SHORT).show()
        }
        for (listener in listeners) {
            listener.onLocationStopped()
        }
    }

    override fun onLocationUpdatedAfterAuthChanged(location: Location?) {
        if (showDebugToasts) {
            Toast.makeText(context, "location ${location?.latitude}, ${location?.longitude}", Toast.LENGTH_SHORT).show()
        }
        // Playback is told that location is enabled only when the permission is actually granted
        // at this point.
        if (VELocationManager.hasLocationPermission(context)) {
            playbackManager.locationEnabled()
        }
        for (listener in listeners) {
            location?.let { listener.onLocationFixed(it) }
        }
    }

    /**
     * Warnings reach listeners as tracked events, while onInfo uses the logged-event callback.
     */
    fun onWarning(type: String, message: String) {
        for (listener in listeners) {
            listener.onEventTracked(type, message)
        }
    }

    fun onInfo(type: String, message: String) {
        for (listener in listeners) {
            listener.onEventLogged(type, message)
        }
    }

    override fun onProgressUpdate(currentPlayTimeMs: Long, durationMs: Long, video: VEVideoMetadata) {
        for (listener in listeners) {
            listener.onProgressUpdated(currentPlayTimeMs, durationMs, video)
        }
    }

    override fun onDataError(error: VEError) {
        onError(error)
    }

    // Public API

    fun resetSession(cookies: List<HttpCookie>, enableSessionKey: Boolean) {
        // Data and section are cleared first, and initialize then reloads the schedule with the
        // new cookies.
        dataManager.clear()
        this.currentSection = null
        if (enableSessionKey) {
            // Saved state and the current video are dropped only when a session key is enabled and
            // a player exists.
            if (playbackManager.player != null) {
                playbackManager.clearSavedState()
                playbackManager.clearCurrentVideo()
            }
        }
        // The followed topics are kept from the last initialize.
        initialize(cookies, dataManager.localFollowedTopics)
    }

    fun setUserAgent(userAgent: String) {
        // The caller's string is followed directly by the module name and build, the Android
        // release, the device family, and MANUFACTURER/MODEL, with no separator added before
        // "vemodule ".
        val userAgentStringBuilder = StringBuilder(userAgent)
                .append("vemodule ")
                .append("4.2.34")
                .append("(")
                .append("1")
                .append("); ")
                .append("Android ")
                .append(android.os.Build.VERSION.RELEASE)
                .append("; ")
        // Devices reporting this system feature are labelled FireTV, and all others AndroidTV.
        if (context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
            userAgentStringBuilder.append("FireTV")
        } else {
            userAgentStringBuilder.append("AndroidTV")
        }
        userAgentStringBuilder.append(" ")
                .append(android.os.Build.MANUFACTURER)
                .append("/")
                .append(android.os.Build.MODEL)
        dataManager.setUserAgent(userAgentStringBuilder.toString())
    }

    fun initialize(cookies: List<HttpCookie>, localFollowedTopics: String? = null) {
        // Set before the cookies because setting cookies starts the schedule load, which must see
        // these topics.
        dataManager.localFollowedTopics = localFollowedTopics
        // Setting the cookies loads the schedule with them.
        dataManager.setCookies(cookies)
        // The config manager's results come back through onConfig and onConfigError, since init
        // registered this module as its listener.
        service.init()
    }

    fun playVideo(video: VEVideoMetadata, type: String = "click") {
        // Stop any currently playing video
        playbackManager.clearCurrentVideo()
        // Existing custom analytics for the video are kept, and pl_uuid and pl_sec overwrite any
        // earlier values.
        val lva = mutableMapOf<String, String>()
        // For example, an existing {a=1, pl_sec=x} becomes {a=1, pl_uuid=<channelId>,
        // pl_sec=<section label>}. It gets "unknown" when the video has no section or label.
        lva.putAll(analytics.getCustomAnalytics(video.videoId) ?: emptyMap())
        lva["pl_uuid"] = channelId
        lva["pl_sec"] = video.playlistSection?.label ?: "unknown"
        analytics.customAnalytics[video.videoId] = lva
        playbackManager.playVideo(video)
    }

    fun startLivePlayback(scheduledVideo: VEScheduledVideo, reason: String? = null, shouldLogParams: Boolean = true) {
        // Returns for the video already playing, and for any video once a refusal has set
        // livePlaybackStarted while liveAllowed is true.
        if (playbackManager.currentPlayingScheduledVideo == scheduledVideo || (liveAllowed && livePlaybackStarted)) {
            return
        }

        // CELLULAR_ONLY videos play only when the device is found to be on a mobile network.
        if (scheduledVideo.hasCondition(VEScheduledVideo.Condition.CELLULAR_ONLY)) {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var isCellular = false
            // From API 29 the active network's transports are checked. Older versions ask whether
            // the mobile network is connected, and any exception counts as not cellular.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val nw = connMgr.activeNetwork
                val actNw = connMgr.getNetworkCapabilities(nw)
                if(actNw != null) isCellular = actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            } else {
                isCellular = try {
                    connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected ?: false
                } catch (e: Exception) {
                    e.message
                    false
                }
            }
            // A refusal stops current playback, drops saved state and sets livePlaybackStarted,
            // which blocks further live starts and autoplay until stop().
            if (!isCellular) {
                playbackManager.clearCurrentVideo()
                playbackManager.clearSavedState()
                livePlaybackStarted = true
                for (listener in listeners) {
                    listener.onEventTracked("cellular_network_required", scheduledVideo.videoId)
                }
                return
            }
        }

        // The location checks run in order: services disabled, then permission missing, then no
        // cached fix. Only the first failing check reports.
        if (scheduledVideo.hasCondition(VEScheduledVideo.Condition.REQUIRE_LAT_LON) && !VELocationManager.isLocationEnabled(context)) {
            playbackManager.clearCurrentVideo()
            playbackManager.clearSavedState()
            livePlaybackStarted = true
            for (listener in listeners) {
                listener.onEventTracked("location_disabled", scheduledVideo.videoId)
            }
            return
        } else if (scheduledVideo.hasCondition(VEScheduledVideo.Condition.REQUIRE_LAT_LON) && !VELocationManager.hasLocationPermission(context)) {
            playbackManager.clearCurrentVideo()
            playbackManager.clearSavedState()
            livePlaybackStarted = true
            for (listener in listeners) {
                listener.onEventTracked("location_permission_required", scheduledVideo.videoId)
            }
            return
        } else if (scheduledVideo.hasCondition(VEScheduledVideo.Condition.REQUIRE_LAT_LON) && VELocationManager.instance.cachedLocation == null) {
            for (listener in listeners) {
                listener.onEventTracked("Location", "no location available")
            }
        } else {
            // Set before startLiveStream so that a repeat call for the same video returns early at
            // the top.
            playbackManager.currentPlayingScheduledVideo = scheduledVideo
            playbackManager.startLiveStream(scheduledVideo.videoId, scheduledVideo.segmentTitles)
            for (listener in listeners) {
                listener.onScheduledVideoUpdated(scheduledVideo)
            }
        }
    }

    /**
     * Returns the first due video even when startLivePlayback declined to start it, and returns
     * null when live is not allowed or nothing is due.
     */
    fun playDueScheduledVideo(source: String? = null): VEScheduledVideo? {
        var video: VEScheduledVideo? = null
        if (liveAllowed) {
            val dueVideos = getDueScheduledVideos(false)
            if (dueVideos.isNotEmpty()) {
                video = dueVideos[0]
                startLivePlayback(video)
            }
        }
        return video
    }

    /**
     * Stops the module: the current video and saved state are dropped, live playback ends, and the
     * timed dispatch and schedule fetches wait until the module is initialized again.
     */
    fun stop() {
        playbackManager.clearCurrentVideo()
        playbackManager.clearSavedState()
        playbackManager.currentPlayingScheduledVideo = null
        livePlaybackStarted = false
        // Cleared so that a schedule arriving after stop() does not trigger the deferred autoplay.
        autoplayAwaitsSchedule = false
        sessionManager.stop()
        dataManager.stop()
    }

    /**
     * Logs the end of a playlist section (the section whose last video finished).
     */
    fun onPlaylistSectionComplete(section: VEPlaylistSection) {
        VELogManager.getInstance().logPlaylistSection(channelId, section, VELogManager.EventType.PlaylistEnd)
    }

    fun findScheduledVideo(uuid: String): VEScheduledVideo? {
        // When several scheduled videos share an id, the first in list order is returned.
        return dataManager.scheduledVideos.find { it.videoId == uuid }
    }

    override fun onScheduledVideoStart(video: VEScheduledVideo) {
        var alreadyLive = false
        // With no player the id is null, so nothing counts as already live.
        val liveVideoId = playbackManager.player?.getCurrentPlayingVideoId()
        val scheduledVideos = getDueScheduledVideos(false)
        if(scheduledVideos.isNotEmpty()){
            for(v in scheduledVideos){
                if(v.videoId == liveVideoId){
                    alreadyLive = true
                    break
                }
            }
        }

        // A live start is forced only when no due scheduled video is already in the player,
        // autoplay is on, and forcePlay is explicitly true.
        if (!alreadyLive && autoplayEnabled && video.forcePlay == true) {
            startLivePlayback(video)
        }
        // dispatch callback and log event if scheduled video has not started before
        if (startedVideos[video.videoId] != true) {
            // The ready callback runs on the main thread, while the start is logged at once and
            // the video marked, so repeat starts for the same id do neither again.
            Handler(context.mainLooper).post {
                dispatchScheduledVideoStart(video)
            }
            VELogManager.getInstance()
                    .logScheduledVideoEvent(channelId, video, VELogManager.EventType.ScheduledVideoStart)
            startedVideos[video.videoId] = true
        }
    }
}
