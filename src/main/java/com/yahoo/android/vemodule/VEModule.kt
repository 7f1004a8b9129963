package com.yahoo.android.vemodule

import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.widget.Toast
import com.yahoo.android.vemodule.config.VERemoteConfigManager
import com.yahoo.android.vemodule.data.DataManager
import com.yahoo.android.vemodule.data.DataManagerListener
import com.yahoo.android.vemodule.data.PlaybackParams
import com.yahoo.android.vemodule.di.ServiceLocator
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import video.request.VEError
import com.yahoo.android.vemodule.networking.VENetworkingManager
import com.yahoo.android.vemodule.playback.PlaylistHelper
import com.yahoo.android.vemodule.playback.ProgressTracker
import com.yahoo.android.vemodule.player.PlaybackState
import com.yahoo.android.vemodule.player.PlayerListener
import com.yahoo.android.vemodule.remote.model.RemoteConfig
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
) : VEListenerManager<VEModuleListener>(), VESessionManagerListener, VEPlaybackManagerListener, DataManagerListener,
    VEConfigListener, PlayerListener, VELocationListener {
    class MissingCookieException(msg: String) : IllegalArgumentException(msg)

    val service: VERemoteConfigManager
    val analytics: VECustomAnalytics
    val dataManager: DataManager
    val playbackManager: VEPlaybackManager
    val playbackController: VEPlaybackController
    val sessionManager: VESessionManager
    val progressTracker: ProgressTracker

    var autoplayEnabled = true
    var enabled = true
    var liveAllowed = true
    var livePlaybackStarted = false
    val startedVideos = mutableMapOf<String, Boolean>()// scheduled video uuid to started flag
    var elneniaEnabled = false
    var currentSection: VEPlaylistSection? = null
    var playerInitialized = false

    /**
     * Returns scheduled videos whose start time is at or before now, in the data manager's order.
     * With forExposed set, videos that require a lat/lon are left out.
     */
    fun getDueScheduledVideos(forExposed: Boolean = false): List<VEScheduledVideo> {
        val now = Date().time
        val videosForNow = mutableListOf<VEScheduledVideo>()
        for (scheduledVideo in dataManager.scheduledVideos) {
            if (scheduledVideo.getStartDate().time <= now) {
                // This result is discarded; only the call itself happens for each started video.
                scheduledVideo.isWatched()
            }
            if (scheduledVideo.getStartDate().time <= now) {
                if (!forExposed || !scheduledVideo.hasCondition(VEScheduledVideo.Condition.REQUIRE_LAT_LON)) {
                    videosForNow.add(scheduledVideo)
                }
            }
        }
        return videosForNow
    }

    init {
        if (channelId.isBlank()) throw IllegalArgumentException("Channel ID passed to VEModule is invalid.")
        ServiceLocator.initializeServiceLocator(context)
        service = ServiceLocator.getComponent().remoteConfigManager()
        if (!service.mListeners.contains(this)) service.mListeners.add(this)
        VELogManager.getInstance()
        analytics = VECustomAnalytics()
        val locationManager = VELocationManager.instance
        if (!locationManager.mListeners.contains(this)) locationManager.mListeners.add(this)
        dataManager = DataManager(VENetworkingManager(context, channelId), locationManager)
        if (!dataManager.mListeners.contains(this)) dataManager.mListeners.add(this)
        playbackManager = VEPlaybackManager(dataManager)
        if (!playbackManager.mListeners.contains(this)) playbackManager.mListeners.add(this)
        playbackController = VEPlaybackController(dataManager, channelId, analytics)
        if (!playbackController.mListeners.contains(this)) playbackController.mListeners.add(this)
        sessionManager = VESessionManager(dataManager)
        if (!sessionManager.mListeners.contains(this)) sessionManager.mListeners.add(this)
        progressTracker = ServiceLocator.getComponent().progressTracker()
    }

    // Internal interface conformances

    override fun onAlertStart(alert: VEAlert) {
        Handler(context.mainLooper).post {
            dispatchAlert(alert)
        }
        // Log alert start event
        VELogManager.getInstance().logAlert(channelId, alert, VELogManager.EventType.AlertStart)
    }

    fun dispatchAlert(alert: VEAlert) {
        for (listener in mListeners) {
            listener.onAlertStart(alert)
        }
        // A elnenia alert is shown on the player only when elneniaEnabled is set; otherwise, or for
        // non-elnenia alerts, an AUTO action trigger fires onAlertAction on the main thread and
        // logs an AlertAction event.
        if (alert.getType() === VEAlert.AlertType.ELNENIA && elneniaEnabled) {
            playbackController.player?.showElnenia(alert)
        } else if (alert.getActionTrigger() === VEAlert.AlertActionTrigger.AUTO) {
            Handler(context.mainLooper).post {
                dispatchAlertToListeners(alert)
            }
            VELogManager.getInstance().logAlert(channelId, alert, VELogManager.EventType.AlertAction)
        }
    }

    fun dispatchAlertToListeners(alert: VEAlert) {
        for (listener in mListeners) {
            listener.onAlertAction(alert)
        }
    }

    fun dispatchScheduledVideoStart(scheduledVideo: VEScheduledVideo) {
        for (listener in mListeners) {
            listener.onScheduledVideoStart(scheduledVideo)
        }
    }

    override fun onSegmentChanged(videoId: String, segmentTitle: String) {
        for (listener in mListeners) {
            listener.onSegmentChanged(videoId, segmentTitle)
        }
    }

    override fun onPlaybackStarted(videoId: String) {
        val video = dataManager.getVideo(videoId)
        if (video != null) {
            for (listener in mListeners) {
                listener.onPlaybackStarted(video)
            }
        }
    }

    override fun onPlaylistUpdated() {
        for (listener in mListeners) {
            listener.onPlaylistUpdated()
        }
    }

    override fun onConfigLoaded(config: RemoteConfig) {
        playDueScheduledVideo()
    }

    /**
     * The id is matched against both the playlist and the scheduled videos, so a scheduled video's
     * completion also notifies the plain playback listeners when its uuid is in the playlist.
     */
    override fun onPlaybackCompleted(videoId: String) { // id is video uuid
        val video = dataManager.getVideo(videoId)
        if (video != null) {
            for (listener in mListeners) {
                listener.onPlaybackCompleted(video)
            }
        }
        // check to see if video is a scheduled video
        val scheduledVideo = dataManager.scheduledVideos.firstOrNull { it.uuid == videoId }
        if (scheduledVideo != null) {
            VELogManager.getInstance()
                    .logScheduledVideoEvent(channelId, scheduledVideo, VELogManager.EventType.ScheduledVideoEnd)

            // Completion marks this video and every scheduled video sharing its groupId as 100
            // percent, so grouped feeds count as finished together.
            progressTracker.setProgress(scheduledVideo.uuid, 100, false)
            val elnenia = findScheduledVideo(scheduledVideo.uuid)
            if (elnenia != null) {
                val group = elnenia.groupId
                if (group != null) {
                    dataManager.scheduledVideos.filter { it.groupId == group }.forEach {
                        progressTracker.setProgress(it.uuid, 100, false)
                    }
                }
            }
            // The current scheduled video is cleared before listeners run and before the next
            // video is chosen, so startLivePlayback below does not treat it as still current.
            playbackController.currentScheduledVideo = null
            for (listener in mListeners) {
                listener.onScheduledVideoComplete(scheduledVideo)
            }

            // check if any other scheduled videos are active and start the first one set to autoplay
            val scheduledVideos = getDueScheduledVideos(false)
            val currentGroup = scheduledVideo.groupId
            // Videos in the same group as the one that just ended are excluded, so a sibling feed
            // is not restarted. If other due videos exist but none autoplays, the method returns
            // without falling back to the playlist.
            val otherDueForNow = scheduledVideos.filter { it.groupId != currentGroup }
            if (otherDueForNow.isNotEmpty()) {
                val shouldStart = otherDueForNow.firstOrNull { it.autoplay ?: false }
                if (shouldStart != null) {
                    startLivePlayback(shouldStart)
                }
                return
            } else if (dataManager.playlistWithSections.isNotEmpty()) {
                playVideo(dataManager.playlist[0])
            }
        }
    }

    override fun onError(error: VEError) {
        for (listener in mListeners) {
            listener.onError(error)
        }
    }

    override fun onPlayerReady(params: PlaybackParams) {
        // onPlayerInitialized fires once per module. Listeners added later get it, with null
        // params, from addListener.
        if (!playerInitialized) {
            playerInitialized = true
            for (listener in mListeners) {
                listener.onPlayerInitialized(params)
            }
        }
        for (listener in mListeners) {
            listener.onPlayerReady(params)
        }
        // Autoplay runs only when no scheduled video is active and no live start or prompt has
        // occurred. It resumes the current video, or else picks the first unwatched video in the
        // first section not fully completed.
        if (playbackController.currentScheduledVideo == null && autoplayEnabled && !livePlaybackStarted) {
            val currentVideo = getCurrentVideo()
            if (currentVideo != null) {
                playVideo(currentVideo, "continuous")
            } else {
                // autoplay the first unwatched video of the first section that is not completed
                for (section in dataManager.playlistWithSections) {
                    val tracker = ServiceLocator.getComponent().progressTracker()
                    val sectionCompleted = section.videos.all { tracker.isCompleted(it.uuid) }
                    if (!sectionCompleted) {
                        for (video in section.videos) {
                            if (!video.isWatched()) {
                                playVideo(video, "autoplay")
                                return
                            }
                        }
                    }
                }
                // If every section is completed or fully watched, playback wraps to the first
                // video of the first section; if there are no sections, nothing plays.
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

    override fun onVideoChanged(videoId: String) {
        val video = dataManager.getVideo(videoId)
        if (video != null) {
            var section: VEPlaylistSection? = getCurrentSection()
            // onSectionEnded for the old section is sent before onSectionStarted for the new one.
            // currentSection is updated only after all listeners are notified, so they can still
            // read the previous section.
            val sectionChanged = currentSection != section
            if (sectionChanged) {
                currentSection?.let { notifySectionChanged(it) }
            }
            for (listener in mListeners) {
                if (sectionChanged && section != null) listener.onSectionStarted(section, video)
                listener.onVideoChanged(video)
            }
            currentSection = section
        }
    }

    fun notifySectionChanged(section: VEPlaylistSection) {
        for (listener in mListeners) {
            listener.onSectionEnded(section)
        }
    }

    fun getCurrentSection(): VEPlaylistSection? {
        val currentVideo = this.getCurrentVideo()
        return if (currentVideo != null) {
            val section = playbackController.dataManager.playlistWithSections.find { it.videos?.contains(currentVideo) == true }
            // If the current video is in no section, the last known section is kept instead of
            // returning null.
            section ?: currentSection
        } else currentSection
    }

    fun getCurrentVideo(): VEVideoMetadata? {
        return playbackController.getCurrentVideo()
    }

    fun getPlaylist(): List<VEVideoMetadata> { return dataManager.playlist }

    fun getPlaylistWithSections(): List<VEPlaylistSection> { return dataManager.playlistWithSections }

    fun setSectionTypeOrder(sectionTypeOrder: List<String>) = dataManager.setSectionTypeOrder(sectionTypeOrder)

    fun refetchSchedule(scheduleId: String? = null) = dataManager.refetchSchedule(scheduleId, true)

    /**
     * The controller's cached state takes precedence; the player is asked only when that state is
     * null and a current video exists.
     */
    fun getPlaybackState(): PlaybackState? {
        val playbackState = playbackController.playbackState
        return if (playbackState != null) playbackState
        else {
            val video = playbackController.getCurrentVideo()
            if (video != null) {
                val player = playbackController.player
                player?.getPlaybackState(video)
            } else null
        }
    }

    override fun onLocationUpdated(location: Location?) {
        if (showDebugToasts) {
            Toast.makeText(context, "location ${location?.latitude}, ${location?.longitude}", Toast.LENGTH_SHORT).show()
        }
        for (listener in mListeners) {
            listener.onLocationUpdated(location)
        }
    }

    override fun onLocationUnavailable() {
        if (showDebugToasts) {
            Toast.makeText(context, "location unavailable", Toast.LENGTH_SHORT).show()
        }
        for (listener in mListeners) {
            listener.onLocationUnavailable()
        }
    }

    override fun onLocationUpdatedAfterAuthChanged(location: Location?) {
        if (showDebugToasts) {
            Toast.makeText(context, "location ${location?.latitude}, ${location?.longitude}", Toast.LENGTH_SHORT).show()
        }
        if (VELocationManager.hasLocationPermission()) {
            playbackController.player?.onLocationChanged()
        }
        for (listener in mListeners) {
            listener.onLocationUpdatedAfterAuthChanged(location)
        }
    }

    override fun onWarning(type: String, message: String) {
        for (listener in mListeners) {
            listener.onWarning(type, message)
        }
    }

    override fun onInfo(type: String, message: String) {
        for (listener in mListeners) {
            listener.onInfo(type, message)
        }
    }

    override fun onProgress(totalDuration: Long, currentProgress: Long, video: VEVideoMetadata) {
        for (listener in mListeners) {
            listener.onProgress(totalDuration, currentProgress, video)
        }
    }

    override fun onDataError(error: VEError) {
        onError(error)
    }

    // Public API

    override fun addListener(listener: VEModuleListener) {
        // Duplicate listeners are ignored. A late listener is told right away that the player is
        // initialized, but it does not get a replay of onPlayerReady.
        if (!this.mListeners.contains(listener)) this.mListeners.add(listener)
        if (playerInitialized) {
            listener.onPlayerInitialized(null)
        }
    }

    fun resetSession(cookies: List<HttpCookie>, enableSessionKey: Boolean) {
        // Cached data and the section are cleared first so the reload in initialize starts from a
        // fresh state. The player is reset only when enableSessionKey is set.
        dataManager.cachedData = null
        this.currentSection = null
        if (enableSessionKey) {
            val player = playbackController.player
            if (player != null) {
                playbackController.playbackState = null
                player.reset()
            }
        }
        // The elnenia group is passed as null here, so a reset clears any group chosen earlier.
        initialize(cookies, null)
    }

    fun setUserAgent(userAgent: String) {
        // Example result: "<userAgent>vemodule 4.2.34(1); Android <release>; AndroidTV
        // <manufacturer>/<model>". No separator is added after the caller's string.
        val userAgentStringBuilder = StringBuilder(userAgent)
                .append("vemodule ")
                .append("4.2.34")
                .append("(")
                .append("1")
                .append("); ")
                .append("Android ")
                .append(android.os.Build.VERSION.RELEASE)
                .append("; ")
        if (context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
            userAgentStringBuilder.append("FireTV")
        } else {
            userAgentStringBuilder.append("AndroidTV")
        }
        userAgentStringBuilder.append(" ")
                .append(android.os.Build.MANUFACTURER)
                .append("/")
                .append(android.os.Build.MODEL)
        dataManager.networkingManager.userAgent = userAgentStringBuilder.toString()
    }

    fun initialize(cookies: List<HttpCookie>, enableElneniaGroup: String? = null) {
        dataManager.networkingManager.setCookies(cookies)
        // The elnenia group is assigned after loadData has been called, so it does not affect that
        // load if the load reads it synchronously.
        dataManager.loadData(true)
        dataManager.networkingManager.elneniaGroup = enableElneniaGroup
        service.init()
    }

    fun playVideo(video: VEVideoMetadata, type: String = "click") {
        // Stop any currently playing video
        playbackController.stopPlayback()
        // Existing custom analytics for the video are kept, and pl_uuid and pl_sec overwrite any
        // earlier values. The map is stored back before play reads it.
        val lva = mutableMapOf<String, String>()
        lva.putAll(analytics.getCustomAnalytics(video.uuid) ?: emptyMap())
        lva["pl_uuid"] = channelId
        lva["pl_sec"] = video.getPlaylistSection()?.label ?: "unknown"
        analytics.customAnalytics[video.uuid] = lva
        playbackController.play(
            PlaylistHelper.buildPlaylist(playbackController.dataManager, playbackController.channelId, video, false),
            type,
            playbackController.analytics.getCustomAnalytics(video.uuid)
        )
    }

    /**
     * The default argument keeps the current elnenia group, and the result reports whether a group
     * ended up selected.
     */
    fun selectVideo(elneniaGroup: String? = dataManager.networkingManager.elneniaGroup): Boolean {
        dataManager.networkingManager.elneniaGroup = elneniaGroup
        dataManager.networkingManager.selectGroup(playbackController.currentScheduledVideo?.groupId, true)
        return dataManager.networkingManager.groupSelected
    }

    fun startLivePlayback(scheduledVideo: VEScheduledVideo, reason: String? = null, shouldLogParams: Boolean = true) {
        // Re-entry guard: if this scheduled video is already current, or live playback has already
        // begun while live is allowed, only the group is reselected and no new playback or
        // listener events are issued.
        if (playbackController.currentScheduledVideo == scheduledVideo || (liveAllowed && livePlaybackStarted)) {
            scheduledVideo.groupId?.let { dataManager.networkingManager.selectGroup(it, false) }
            return
        }

        // CELLULAR_ONLY videos need an active cellular transport. On Q and later this is read from
        // the active network's capabilities; earlier releases ask for TYPE_MOBILE, and any
        // exception there counts as not cellular.
        if (scheduledVideo.hasCondition(VEScheduledVideo.Condition.CELLULAR_ONLY)) {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var isCellular = false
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
            // Setting livePlaybackStarted here, even though nothing plays, makes later calls hit
            // the guard above, so the cellular prompt is sent once instead of on every due check.
            if (!isCellular) {
                playbackController.stopPlayback()
                playbackController.resetPlayback()
                livePlaybackStarted = true
                for (listener in mListeners) {
                    listener.onCellularNetworkRequired(scheduledVideo.uuid)
                }
                return
            }
        }

        // The location checks run in order: location disabled, then permission missing, then no
        // last fix. The first two stop playback and set livePlaybackStarted like the cellular
        // case.
        if (scheduledVideo.hasCondition(VEScheduledVideo.Condition.REQUIRE_LAT_LON) && !VELocationManager.settings.locationEnabled) {
            playbackController.stopPlayback()
            playbackController.resetPlayback()
            livePlaybackStarted = true
            for (listener in mListeners) {
                listener.onLocationDisabled(scheduledVideo.uuid)
            }
            return
        } else if (scheduledVideo.hasCondition(VEScheduledVideo.Condition.REQUIRE_LAT_LON) && !VELocationManager.hasLocationPermission()) {
            playbackController.stopPlayback()
            playbackController.resetPlayback()
            livePlaybackStarted = true
            for (listener in mListeners) {
                listener.onLocationPermissionRequired(scheduledVideo.uuid)
            }
            return
        } else if (scheduledVideo.hasCondition(VEScheduledVideo.Condition.REQUIRE_LAT_LON) && VELocationManager.instance.getLastLocation() == null) {
            for (listener in mListeners) {
                listener.onWarning("Location", "no location available")
            }
        } else {
            playbackController.currentScheduledVideo = scheduledVideo
            val params = scheduledVideo.customParams
            val location = VELocationManager.instance.getLastLocation()
            val customAnalytics = analytics.getCustomAnalytics(scheduledVideo.uuid)
            playbackController.player?.playLive(
                scheduledVideo,
                params,
                null,
                location,
                customAnalytics
            )
            for (listener in mListeners) {
                listener.onLivePlaybackStarted(scheduledVideo)
            }
        }

        // Every path that reaches this point selects the video's group; the early returns above
        // skip it.
        scheduledVideo.groupId?.let {
            dataManager.networkingManager.selectGroup(it, false)
        }
    }

    /**
     * This does nothing when live is disabled in the remote config. Only the first due video is
     * attempted, whatever its autoplay flag, and it is returned even if startLivePlayback declines
     * to play it.
     */
    fun playDueScheduledVideo(source: String? = null): VEScheduledVideo? {
        var video: VEScheduledVideo? = null
        if (service.liveEnabled) {
            val dueVideos = getDueScheduledVideos(false)
            if (dueVideos.isNotEmpty()) {
                video = dueVideos[0]
                startLivePlayback(video)
            }
        }
        return video
    }

    fun findScheduledVideo(uuid: String): VEScheduledVideo? {
        return dataManager.scheduledVideos.find { it.uuid == uuid }
    }

    override fun onScheduledVideoStart(video: VEScheduledVideo) {
        var alreadyLive = false
        // If any due scheduled video is already what the player is showing, the new video does not
        // take over playback.
        val liveVideoId = playbackController.player?.getCurrentVideoId()
        val scheduledVideos = getDueScheduledVideos(false)
        if(scheduledVideos.isNotEmpty()){
            for(v in scheduledVideos){
                if(v.uuid == liveVideoId){
                    alreadyLive = true
                    break
                }
            }
        }

        if (!alreadyLive && autoplayEnabled && video.autoplay == true) {
            startLivePlayback(video)
        }
        // dispatch callback and log event if scheduled video has not started before
        if (startedVideos[video.uuid] != true) {
            Handler(context.mainLooper).post {
                dispatchScheduledVideoStart(video)
            }
            VELogManager.getInstance()
                    .logScheduledVideoEvent(channelId, video, VELogManager.EventType.ScheduledVideoStart)
            startedVideos[video.uuid] = true
            val elnenia = findScheduledVideo(video.uuid)
            if (elnenia != null) {
                val group = elnenia.groupId
                if (group != null) {
                    dataManager.scheduledVideos.filter { it.groupId == group }.forEach {
                        startedVideos[it.uuid] = true
                    }
                }
            }
        }
    }
}
