/*
 * Callback interface for video selection, section and playlist changes, schedule events, alerts,
 * playback progress, tokens, logging and location. Every method has an empty default body, so an
 * implementation overrides only the events it handles and all the others become no-ops.
 */
package app.scheduler

import android.location.Location
import app.video.schedule.ScheduleEvent
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.networking.VEError

/**
 * Video status monitoring interface.
 */
interface VideoEventListener {
    fun onLocationStopped() {}
    fun onSectionSelected(section: VEPlaylistSection) {}
    fun onVideoSelected(video: VEVideoMetadata) {}
    fun onVideoStarted(video: VEVideoMetadata) {}
    fun onVideoAddedToSection(section: VEPlaylistSection, video: VEVideoMetadata) {}
    fun onVideoListLoaded(videos: List<VEVideoMetadata>) {}
    fun onVideoListUpdated(event: ScheduleEvent) {}
    fun onErrorReported(error: String) {}
    fun onEventTracked(event: String, message: String) {}
    fun onEventLogged(event: String, message: String) {}
    fun onAlertReceived(alert: VEAlert) {}
    fun onAlertDismissed(alert: VEAlert) {}
    fun onTokenUpdated(token: String) {}
    fun onProgressUpdated(position: Long, duration: Long, metadata: VEVideoMetadata) {}
    fun onMessageReceived(message: String) {}
    fun onScheduledVideoReady(scheduledVideo: VEScheduledVideo) {}
    fun onScheduledVideoUpdated(scheduledVideo: VEScheduledVideo) {}
    fun onScheduledVideoEnded(scheduledVideo: VEScheduledVideo){}
    fun onPlaybackCompleted() {}
    fun onPlaylistComplete(videos: List<VEVideoMetadata>) {}
    fun onVideoDeselected(video: VEVideoMetadata) {}
    fun onPlaylistChanged(event: ScheduleEvent) {}
    fun onPropertyChanged(property: String, value: String) {}
    /**
     * Takes the VEError from the vemodule networking package, a different type from the
     * video.request VEError that ConfigListener.onConfigError receives.
     */
    fun onStateChanged(state: VEError) {}
    fun onLocationFixed(location: Location) {}
    fun onLocationChanged(location: Location) {}
}
