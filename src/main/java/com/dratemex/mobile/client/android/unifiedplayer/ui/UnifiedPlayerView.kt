/*
 * Extends the player view with a plugin registry keyed by name. It also pushes annotation context
 * into an annotation webview and turns Nielsen analytics on or off as content changes. Binding a
 * VideoPlayerImpl copies the primary and secondary schemes from the media item provider config
 * onto its manager. While the view is attached to a window, one inner listener instance receives
 * player, telemetry, caption and stream-sync callbacks and hands each to a static helper, passing
 * itself. Only the content-changed callback and the no-argument play-complete and play-incomplete
 * callbacks stay in this class: they call setupNielsen, which reads feature flags and consent from
 * the shared SDK instance.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import android.content.Context
import android.net.Uri
import android.util.AttributeSet

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Timeline
import com.google.common.base.Predicates
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics
import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview.VideoAnnotationWebview

import player.adaptive.SelectionInfo
import com.videosdk.mobile.client.android.api.telemetry.ApiTelemetryListenerDefaults
import video.player.config.FeatureManager
import app.log.TinyLoggerHub
import com.videosdk.mobile.client.android.sapi.config.SapiMediaItemProviderConfig
import com.videosdk.mobile.client.android.telemetry.TelemetryListenerDefaults
import app.cymerio.PlaybackParameters
import app.cymerio.VideoPlayer
import app.cymerio.VideoPlayerImpl
import app.cue.analytics.CueAnalyticsInformation
import app.cyvano.error.PlayerError
import app.player.events.BufferEventFirer
import app.player.events.CaptionEvents
import app.player.events.CueEventHelpers
import app.player.events.GroupTracksNotifier
import app.player.events.MetadataEvents
import app.player.events.MultiAudioLanguageEvents
import app.player.events.MultiAudioTrackEvents
import app.player.events.PlayerListenerDefaults
import app.player.events.StallEventFirer
import app.player.events.TrackEventFirer
import app.player.events.VideoFrameNotifier
import app.cyvano.data.StreamSyncData
import player.ui.controls.PlayerViewHelper
import player.ui.controls.PreloadHelper
import player.ui.controls.VideoSurfaceHost

import java.util.SortedSet

/**
 * [PlayerView] that holds [Plugin]s, updates the annotation context of its annotation webview
 * and sets up Nielsen analytics for the played content.
 */
open class UnifiedPlayerView : PlayerView {

    /**
     * Class name string used as the log tag when an annotation context update fails.
     */
    private val TAG = UnifiedPlayerView::class.java.name

    /**
     * One instance is created and kept, so removal in onDetachedFromWindow is given the same
     * object that onAttachedToWindow added.
     */
    private val playerViewEventListener: VideoSurfaceHost = PlayerEventListener()

    /**
     * Keyed by Plugin.name; the map is public and mutable, so callers can also change it directly
     * without going through addPlugin.
     */
    val plugins = mutableMapOf<String, Plugin>()

    /**
     * Every constructor calls setContentDescriptionWindowed after the superclass constructor, so
     * the accessibility description is set whichever constructor code or layout inflation uses.
     */
    constructor(context: Context) : super(context) {
        UIAccessibilityUtil.setContentDescriptionWindowed(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        UIAccessibilityUtil.setContentDescriptionWindowed(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        UIAccessibilityUtil.setContentDescriptionWindowed(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        UIAccessibilityUtil.setContentDescriptionWindowed(this)
    }

    override fun bind(player: VideoPlayer?) {
        // super.bind runs first; scheme setup then applies only when the player is a
        // VideoPlayerImpl, so a null player or another implementation gets the base binding alone.
        super.bind(player)
        // Set the primary and secondary schemes from the media item provider config.
        if (player != null && player is VideoPlayerImpl) {
            // Both schemes are read from the config singleton on every bind, so a bind after the
            // config changes picks up the new values.
            val cymeRioManager = player.cymeRioManager
            cymeRioManager.primaryScheme = SapiMediaItemProviderConfig.getInstance().sessionManager.schemeConfig.getPrimaryScheme()
            cymeRioManager.secondaryScheme = SapiMediaItemProviderConfig.getInstance().sessionManager.schemeConfig.getSecondaryScheme()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so the listener is registered only
        // while the view is attached.
        addPlayerViewEventListener(playerViewEventListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removePlayerViewEventListener(playerViewEventListener)
    }

    /**
     * Attaches a [Plugin] to this [PlayerView].
     *
     * @param plugin  the plugin to attach
     */
    fun addPlugin(plugin: Plugin) {
        // put replaces any plugin already stored under the same name, and the earlier one is
        // dropped without notice.
        plugins.put(plugin.name, plugin)
    }

    /**
     * Returns the [Plugin] with the given name.
     *
     * @param name  the name of the plugin to return
     * @return  the plugin, or null if there is none with that name
     */
    fun getPlugin(name: String): Plugin? {
        // Plain map lookup with exact name matching against the names stored by addPlugin.
        return plugins[name]
    }

    /**
     * Updates the AnnotationContext with passed in updates
     *
     */
    fun updateAnnotationContext(annotationContext: Map<String, Any>) {
        // Any exception from the lookup or the update is logged and swallowed, so callers never
        // see a failure. The context may then be left partly applied, with plugin extras set but
        // the publisher not updated.
        try {
            findViewThenUpdateAnnotationContext(annotationContext)
        } catch (e: Exception) {
            TinyLoggerHub.log(TAG, "Exception - UpdateAnnotationContext:", e)
        }
    }

    private fun findViewThenUpdateAnnotationContext(annotationContext: Map<String, Any>) {
        // Only the first element of the returned list is used; an empty list yields null and the
        // whole update becomes a no-op.
        val webview: VideoAnnotationWebview? = Predicates.Z(VideoAnnotationWebview::class.java, this).let { webviews ->
            if (webviews.isEmpty()) null else webviews[0] as VideoAnnotationWebview?
        }
        if (webview != null) {
            // A missing annotationPlugin skips the extras but still lets the publisher context
            // update; the same map object is handed to both.
            webview.annotationPlugin?.extras = annotationContext
            webview.annotationPublisherImpl.eventPublisher.updateContext(annotationContext)
        }
    }

    /* setting or resetting player to nielsen analytics */
    private fun setupNielsen(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        // Nothing changes when the analytics object is absent or the Nielsen feature is off, so
        // any earlier enabled or disabled state stays as it was.
        val nielsenAnalytics = getNielsenAnalytics()
        if (nielsenAnalytics != null && isNielsenEnabled()) {
            // The condition reduces to "not a GDPR jurisdiction, or consent given". Example:
            // jurisdiction true and consent false takes the else branch, while jurisdiction false
            // enables tracking whatever the consent value is.
            if (isGDPRjurisdiction() && hasGDPRConsent() || !isGDPRjurisdiction()) {
                // Order is re-enable, then set the item, then register as a telemetry listener.
                // With a null player the listener step is skipped but the item is still set.
                nielsenAnalytics.disable(false)
                nielsenAnalytics.setMediaItem(mediaItem)
                getPlayer()?.addTelemetryListener(nielsenAnalytics)
            }else {
                // Disabling, clearing the item and unregistering mirror the enable path step for
                // step, undoing each of its three effects.
                nielsenAnalytics.disable(true)
                nielsenAnalytics.setMediaItem(null)
                getPlayer()?.removeTelemetryListener(nielsenAnalytics)
            }
        }
    }

    /*methods related to nielsen analytics */
    private fun getNielsenAnalytics(): NielsenAnalytics? {
        return UnifiedPlayerSdk.instance.getNielsenAnalytics()
    }

    private fun getFeatureManager(): FeatureManager {
        return UnifiedPlayerSdk.instance.getFeatureManager()
    }

    /**
     * The jurisdiction test is whether the feature manager reports the cookie SDK as ready.
     */
    private fun isGDPRjurisdiction(): Boolean {
        return getFeatureManager().isCookieSdkReady()
    }

    private fun isNielsenEnabled(): Boolean {
        return getFeatureManager().isNielsenEnabled()
    }

    private fun hasGDPRConsent(): Boolean {
        // Consent is taken to be present whenever the cookie SDK params are non-null.
        return getFeatureManager().getCookieSdkParams() != null
    }

    /**
     * player view event listeners
     */
    inner class PlayerEventListener : VideoSurfaceHost {

        /**
         * Every callback in this listener delegates to a static helper and passes the listener
         * itself, not the outer view, as the first argument.
         */
        override fun parentPlayerView(): PlayerView? {
            return PlayerViewHelper.findParentPlayerView(this)
        }

        override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
            PreloadHelper.preloadItem(this, mediaItem)
        }

        override fun isValidPlayer(player: VideoPlayer?): Boolean {
            return PlayerViewHelper.isValidPlayerState(this, player)
        }

        override fun bind(player: VideoPlayer?) {
            PlayerViewHelper.unbind(this, player)
        }

        override fun onInitializing() {
            PlayerListenerDefaults.onInitializing(this)
        }

        override fun onInitialized() {
            PlayerListenerDefaults.onInitialized(this)
        }

        override fun onPreparing() {
            PlayerListenerDefaults.onPreparing(this)
        }

        override fun onPrepared() {
            PlayerListenerDefaults.onPrepared(this)
        }

        override fun onBitRateChanged(newBitrate: Long, oldBitrate: Long) {
            TrackEventFirer.fireBitRateChanged(this, newBitrate, oldBitrate)
        }

        override fun onBitRateSample(bitRate: Long, duration: Long, uid: Int, streamType: Long) {
            TrackEventFirer.fireBitRateSample(this, bitRate, duration, uid, streamType)
        }

        override fun onSelectedTrackUpdated(selectionInfo: SelectionInfo?) {
            TrackEventFirer.fireSelectedTrackUpdated(this, selectionInfo)
        }

        override fun onAtlasMarkers(atlasMarkersInfo: String?) {
            TrackEventFirer.fireAtlasMarkers(this, atlasMarkersInfo)
        }

        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?) {
            TrackEventFirer.fireTimelineChanged(this, timeline, manifest)
        }

        override fun onCueEnter(cues: MutableList<Cue>?, positionMs: Long) {
            CueEventHelpers.onCueEnter(this, cues, positionMs)
        }

        /**
         * This overload of onCueEnter also passes exitPosition on to CueEventHelpers; the
         * two-argument overload above does not.
         */
        override fun onCueEnter(cues: MutableList<Cue>?, positionMs: Long, exitPosition: Int) {
            CueEventHelpers.onCueEnter(this, cues, positionMs, exitPosition)
        }

        override fun onCueExit(cues: MutableList<Cue>?, exitPosition: Int) {
            CueEventHelpers.onCueExit(this, cues, exitPosition)
        }

        override fun onCueReceived(cues: MutableList<Cue>?) {
            CueEventHelpers.onCueReceived(this, cues)
        }

        override fun onCueSkipped(skippedCues: MutableList<Cue>?, endPos: Long, skippedTo: Long) {
            CueEventHelpers.onCueSkipped(this, skippedCues, endPos, skippedTo)
        }

        override fun onCueAnalyticsInformation(cueInfo: CueAnalyticsInformation?) {
            CueEventHelpers.onCueAnalyticsInformation(this, cueInfo)
        }

        override fun onStall() {
            StallEventFirer.fireStall(this)
        }

        override fun onStallTimedOut(newStallCount: Long, stallTimeMs: Long, uid: Long) {
            StallEventFirer.fireStallTimedOut(this, newStallCount, stallTimeMs, uid)
        }

        override fun onPlayTimeChanged(playerTimeMs: Long, uid: Long) {
            StallEventFirer.firePlayTimeChanged(this, playerTimeMs, uid)
        }

        override fun onFrame() {
            PlayerListenerDefaults.onFrame(this)
        }

        override fun onFatalErrorRetry() {
            PlayerListenerDefaults.onFatalErrorRetry(this)
        }

        override fun onBufferStart() {
            BufferEventFirer.fireBufferStart(this)
        }

        override fun onPlaying() {
            PlayerListenerDefaults.onPlaying(this)
        }

        override fun onIdle() {
            PlayerListenerDefaults.onIdle(this)
        }

        override fun onPaused() {
            PlayerListenerDefaults.onPaused(this)
        }

        override fun onBufferComplete() {
            BufferEventFirer.fireBufferComplete(this)
        }

        /**
         * uid and the seek time are passed through unchanged; onSeekComplete below reports only
         * the uid.
         */
        override fun onSeekStart(uid: Long, seekTimeMs: Long) {
            BufferEventFirer.fireSeekStart(this, uid, seekTimeMs)
        }

        override fun onSeekComplete(uid: Long) {
            BufferEventFirer.fireSeekComplete(this, uid)
        }

        override fun onNetworkRequestCompleted(
            uri: Uri,
            responseTime: Long,
            bytesLoaded: Long
        ) {
            BufferEventFirer.fireNetworkRequestCompleted(this, uri, responseTime, bytesLoaded)
        }

        // Telemetry Listener Methods
        override fun onEvent(telemetryEvent: TelemetryEvent?) {
            TelemetryListenerDefaults.onEvent(this, telemetryEvent)
        }

        /**
         * uId and breakItem are ignored; only the media item feeds the Nielsen setup, so content
         * changes inside a break still reset the tracked item.
         */
        override fun onContentChanged(
            uId: Int,
            mediaItem: MediaItem<*, *, *, *, *, *>?,
            breakItem: BreakItem?
        ) {
            // setup or reset nielsen param based on GDPR settings
            setupNielsen(mediaItem)
        }

        /**
         * Passing null re-runs the consent check. With consent, the tracker stays enabled and
         * registered but holds no media item; without consent, it is disabled and removed from the
         * player.
         */
        override fun onPlayComplete() {
            // reset nielsen params upon claiming finishing of playback
            setupNielsen(null)
        }

        /**
         * This no-argument overload resets Nielsen, while the overload taking an item and a break
         * item only forwards to PlayerListenerDefaults and leaves Nielsen untouched.
         */
        override fun onPlayIncomplete() {
            // reset nielsen params upon playback failed to complete
            setupNielsen(null)
        }

        /*
         * Player Listener Defaults
         */
        override fun onPlayerSizeAvailable(width: Long, height: Long) = PlayerListenerDefaults.onPlayerSizeAvailable(this, width, height)
        override fun onAudioChanged(level: Long, volume: Float, pan: Float) = PlayerListenerDefaults.onAudioChanged(this, level, volume, pan)
        override fun onPlaybackBegun() = PlayerListenerDefaults.onPlaybackBegun(this)
        override fun onRenderedFirstFrame() = PlayerListenerDefaults.onRenderedFirstFrame(this)
        override fun onGroupVideoTracksFound(groupVideoTracksDetection: Map<Int, List<MediaTrack>>) = GroupTracksNotifier.notifyGroupVideoTracks(this, groupVideoTracksDetection)
        override fun onVideoFrameAboutToBeRendered(contentMediaTime: Long, mediaTime: Long, format: Format?) = VideoFrameNotifier.notifyVideoFrame(this, contentMediaTime, mediaTime, format)
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) = PlayerListenerDefaults.onPlaybackParametersChanged(this, playbackParameters)
        override fun onSizeAvailable(width: Long, height: Long) = PlayerListenerDefaults.onSizeAvailable(this, width, height)

        // telemetry listener
        override fun onVideoApiCalled(contentItem: MediaItem<*, *, *, *, *, *>?, method: String?, apiCallTimeMillis: Long, responseCode: Int, responseBody: String?, requestTag: String?) = ApiTelemetryListenerDefaults.onVideoApiCalled(this, contentItem, method, apiCallTimeMillis, responseCode, responseBody, requestTag)
        override fun onVideoApiError(contentItem: MediaItem<*, *, *, *, *, *>?, method: String?, errorCode: String?) = ApiTelemetryListenerDefaults.onVideoApiError(this, contentItem, method, errorCode)
        override fun onAudioApiCalled(contentItem: MediaItem<*, *, *, *, *, *>?, method: String?, apiCallTimeMillis: Long, responseCode: Int, responseBody: String?, requestTag: String?) = ApiTelemetryListenerDefaults.onAudioApiCalled(this, contentItem, method, apiCallTimeMillis, responseCode, responseBody, requestTag)
        override fun onAudioApiError(contentItem: MediaItem<*, *, *, *, *, *>?, method: String?, errorCode: String?) = ApiTelemetryListenerDefaults.onAudioApiError(this, contentItem, method, errorCode)

        // captioning
        override fun onCaptionTracksDetection(captionTracksPerLanguage: MutableList<MediaTrack>){
            CaptionEvents.onCaptionTracksDetection(this, captionTracksPerLanguage)
        }
        /**
         * The fully qualified Cue here is the same class imported at the top of the file.
         */
        override fun onCaptions(captions: MutableList<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue>){
            CaptionEvents.onCaptions(this, captions)
        }
        override fun onClosedCaptionsAvailable(hasCaptions: Boolean){
            CaptionEvents.onClosedCaptionsAvailable(this, hasCaptions)
        }
        override fun onClosedCaptionsEnabled(enabled: Boolean, isForced: Boolean){
            CaptionEvents.onClosedCaptionsEnabled(this, enabled, isForced)
        }

        override fun onMultiAudioLanguageAvailable(languages: SortedSet<String>?, primaryLanguage: String?) {
            MultiAudioLanguageEvents.onMultiAudioLanguageAvailable(this, languages, primaryLanguage)
        }

        override fun onMultiAudioTrackAvailable() {
            MultiAudioTrackEvents.onMultiAudioTrackAvailable(this)
        }

        override fun onCachedPlaylistAvailable(available: Boolean) = PlayerListenerDefaults.onCachedPlaylistAvailable(this, available)
        override fun onPlaybackFatalErrorEncountered(method: String?, message: String?) = PlayerListenerDefaults.onPlaybackFatalErrorEncountered(this, method, message)
        override fun onPlaybackNonFatalErrorEncountered(method: String?, message: String?) = PlayerListenerDefaults.onPlaybackNonFatalErrorEncountered(this, method, message)
        override fun onPlayerErrorEncountered(playerError: PlayerError?) = PlayerListenerDefaults.onPlayerErrorEncountered(this, playerError)
        override fun onContentSkipped(fromContentItem: MediaItem<*, *, *, *, *, *>?, toContentItem: MediaItem<*, *, *, *, *, *>?) = PlayerListenerDefaults.onContentSkipped(this, fromContentItem, toContentItem)
        override fun onPlayRequest() = PlayerListenerDefaults.onPlayRequest(this)
        override fun onPlayInterrupted() = PlayerListenerDefaults.onPlayInterrupted(this)
        override fun onPlayIncomplete(item: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) = PlayerListenerDefaults.onPlayIncomplete(this, item, breakItem)
        /**
         * The metadata map, null included, is handed on unchanged to MetadataEvents.
         */
        override fun onMetadata(metaData: MutableMap<String, Any>?){
            MetadataEvents.onMetadata(this, metaData)
        }

        // Stream Sync
        override fun onStreamSyncDataLoaded(data: StreamSyncData?) = PlayerListenerDefaults.onStreamSyncDataLoaded(this, data)
        override fun onStreamSyncDataRendered(data: StreamSyncData?) = PlayerListenerDefaults.onStreamSyncDataRendered(this, data)

        // Light Ray
        override fun onLightRayEnabled(isLightRayEnabled: Boolean) = PlayerListenerDefaults.onLightRayEnabled(this,isLightRayEnabled)
        override fun onLightRayError(errorMessage: String?) = PlayerListenerDefaults.onLightRayError(this,errorMessage)
    }
}
