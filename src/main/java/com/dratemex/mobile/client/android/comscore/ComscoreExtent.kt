/*
 * Turns player telemetry into comScore streaming calls using two chained behaviors on the shared
 * BraveLio graph. A listener writes each player event into telemetryResource. The first behavior
 * maps that event to a PlaybackState, and for start events it also queues an effect that sets
 * content or ad metadata. The second behavior reacts to each new state by calling notifyPlay,
 * notifyPause or notifyEnd on the current StreamingAnalytics instance. The extent adds itself to
 * the graph when constructed and detaches when playback finishes or when metadata inputs cannot be
 * built from an event.
 */
package com.dratemex.mobile.client.android.comscore

import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.StreamingAnalytics
import com.valsatec.bravelio.exception.BraveLioException
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AbstractLiveInStreamBreakItemEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import com.dratemex.mobile.client.android.comscore.data.ComscoreDataType

import app.clock.impl.PlayerSetup
import app.comscore.ComscoreDataInputs
import app.comscore.SnoopyWarningLogger
import app.comscore.data.ComscoreContentStartData
import app.comscore.data.ComscoreCSAIAdStartData
import app.comscore.data.ComscoreSSAIAdStartData
import app.comscore.data.ComscoreStartDataProvider
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

import bravelio.core.BraveLio
import bravelio.core.Extent
import bravelio.core.Moment

import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * comscoreAnalytics is a var because the VIDEO_COMPLETE effect replaces it with a fresh
 * StreamingAnalytics, so later calls go to the new instance rather than the one passed in.
 */
internal class ComscoreExtent(private val player: VDMSPlayer, private var comscoreAnalytics: StreamingAnalytics, private val snoopyEmitter: SnoopyWarningLogger) : Extent<ComscoreExtent>(PlayerSetup.analytics) {

    private val braveLio: BraveLio = PlayerSetup.analytics

    private val localTelemetryListener =
            object : TelemetryListener {
                // Each player event is written into telemetryResource inside a named action, and
                // that update is what drives the first behavior below.
                override fun onEvent(event: TelemetryEvent) {
                    braveLio.action("updatingTelemetryResource") { telemetryResource.update(event) }
                }
            }

    /**
     * Holds the most recent telemetry event; it is the only input of the first behavior.
     */
    private val telemetryResource = Moment<TelemetryEvent>(this)

    /**
     * Internal states that the first behavior derives from events and the second behavior turns
     * into comScore calls.
     */
    private enum class PlaybackState {
        NOT_STARTED,
        PAUSED,
        PLAYING,
        AD_START,
        AD_COMPLETE,
        VIDEO_START,
        VIDEO_COMPLETE,
        FINISHED
    }

    /**
     * Output of the first behavior and sole input of the second, so state changes flow one way
     * from events to comScore calls.
     */
    private val playbackStateResource = Moment<PlaybackState>(this)

    /**
     * Set on a pause request and cleared by the next PlayingEvent, so only a resume after a pause
     * produces PLAYING; ordinary playback starts are reported through VIDEO_START or AD_START
     * instead.
     */
    private var awaitingPlay = false

    init {
        player.addTelemetryListener(localTelemetryListener)

        // Returns early unless telemetryResource was just updated, so each event is handled once
        // even if the behavior runs for other reasons.
        createBehavior(listOf(telemetryResource), listOf(playbackStateResource)) {
            if (!telemetryResource.justUpdated) return@createBehavior
            val event = telemetryResource.value
            try {
               when (event) {
                   is VideoStartedEvent -> {
                       val inputData = event as TelemetryEventWithMediaItem
                       // If ComscoreDataInputs.from returns null for the event, tracking stops
                       // entirely through detachPlayer instead of reporting a start without
                       // metadata.
                       ComscoreDataInputs.from(inputData)?.run {
                           addEffect("videoContentMetadata") { setContentMetadata(ComscoreDataType.CONTENT, this@run) }
                           playbackStateResource.update(PlaybackState.VIDEO_START)
                       } ?: detachPlayer()
                   }
                   is AdStartEvent -> {
                       val inputData = event as TelemetryEventWithMediaItem
                       ComscoreDataInputs.from(inputData)?.run {
                            addEffect("csaiAdMetadata") { setContentMetadata(ComscoreDataType.CSAI_AD, this@run) }
                            playbackStateResource.update(PlaybackState.AD_START)
                       } ?: detachPlayer()
                   }
                   is LiveInStreamBreakItemStartedEvent -> {
                       val inputData = event as AbstractLiveInStreamBreakItemEvent
                       // Server-side ad breaks build their inputs from the break event together
                       // with the player's current media item, because the break event is handled
                       // as an AbstractLiveInStreamBreakItemEvent rather than one carrying its own
                       // media item.
                       ComscoreDataInputs.from(inputData, player.currentMediaItem)?.run {
                           addEffect("ssaiAdMetadata") { setContentMetadata(ComscoreDataType.SSAI_AD, this@run) }
                           playbackStateResource.update(PlaybackState.AD_START)
                       } ?: detachPlayer()
                   }
                   is ContentChangedEvent -> {
                       // Reacts only when the new item is a SapiMediaItem with a non-empty
                       // liveState and no break item; for example, a non-Sapi item gives a null
                       // liveState, isNullOrEmpty is true, and the event is ignored.
                       if (!(event.mediaItem as? SapiMediaItem)?.liveState.isNullOrEmpty() && event.breakItem == null) {
                           val inputData = event as TelemetryEventWithMediaItem
                           ComscoreDataInputs.from(inputData)?.run {
                               addEffect("contentMetadata") { setContentMetadata(ComscoreDataType.CONTENT, this@run) }
                               playbackStateResource.update(PlaybackState.VIDEO_START)
                           } ?: detachPlayer()
                       }
                   }
                   is PlayingEvent -> if (awaitingPlay) {
                       playbackStateResource.update(PlaybackState.PLAYING)
                       awaitingPlay = false
                   }
                   is VideoCompletedEvent -> { playbackStateResource.update(PlaybackState.VIDEO_COMPLETE)
                   }
                   is AdCompleteTelemetryEvent,
                   is LiveInStreamBreakItemEndedEvent -> {
                       // Client-side ad completion and the end of a server-side break item both
                       // report AD_COMPLETE.
                       playbackStateResource.update(PlaybackState.AD_COMPLETE)
                   }
                   is PauseRequestedEvent -> {
                       // The flag is set before the state update, so the PlayingEvent that follows
                       // this pause is the one that yields PLAYING.
                       awaitingPlay = true
                       playbackStateResource.update(PlaybackState.PAUSED)
                   }
                   is PlayerReleasedEvent,
                   is VideoErrorEvent -> {
                       // Release and playback error are treated the same and end tracking through
                       // FINISHED.
                       playbackStateResource.update(PlaybackState.FINISHED)
                   }
               }
            } catch (e: BraveLioException) {
                // Only BraveLioException is caught; the effect logs it through snoopyEmitter and
                // returns a text description of the exception.
                addEffect("braveLioException") {
                    snoopyEmitter.logSnoopyWarning(e)
                    "BraveLioException: $e"
                }
            }
        }

        // This behavior has no output resources; it only issues comScore calls as effects when
        // playbackStateResource has just changed.
        createBehavior(listOf(playbackStateResource), null) {
            if (!playbackStateResource.justUpdated) return@createBehavior
            when (playbackStateResource.value) {
                PlaybackState.PAUSED -> {
                    // Each effect block returns a string built after the call, which serves as
                    // that effect's description.
                    addEffect("analyticsContentPauseToComscore") { comscoreAnalytics.notifyPause().run { "invoked comscoreAnalytics.notifyPause() " + comscoreAnalytics } }
                }
                PlaybackState.PLAYING,
                PlaybackState.AD_START,
                PlaybackState.VIDEO_START -> {
                    // Resuming, starting an ad and starting content all map to notifyPlay,
                    // following the metadata effect queued by the first behavior for starts.
                    addEffect("analyticsContentStartToComscore") { comscoreAnalytics.notifyPlay() }
                }
                PlaybackState.AD_COMPLETE -> {
                    // Ad completion ends the ad on the same analytics instance, which then
                    // continues with content.
                    addEffect("analyticsContentEndToComscore") { comscoreAnalytics.notifyEnd().run { "invoked comscoreAnalytics.notifyEnd() " + comscoreAnalytics } }
                }
                PlaybackState.VIDEO_COMPLETE -> {
                    addEffect("analyticsContentEndToComscore") {
                        comscoreAnalytics.notifyEnd().run {
                            "invoked comscoreAnalytics.notifyEnd() " + comscoreAnalytics
                        }
                        // After content completes, the instance is replaced, so the next content's
                        // metadata and play calls go to a new StreamingAnalytics.
                        comscoreAnalytics = StreamingAnalytics()
                        "new StreamingAnalytics Instance: $comscoreAnalytics"
                    }
                }
                PlaybackState.FINISHED -> {
                    addEffect("analyticsEndToComscore") { comscoreAnalytics.notifyEnd().run { "Player Released Started: " + comscoreAnalytics } }
                    // detachPlayer runs directly in the behavior rather than as an effect, so the
                    // extent leaves the graph and stops listening right after queuing notifyEnd.
                    detachPlayer()
                }
                else -> Unit
            }
        }

        braveLio.action("addingComscoreExtent") { addToGraph() }
    }

    /**
     * Removing the listener stops new events from reaching telemetryResource, and removeFromGraph
     * stops both behaviors; both paths that call this method end tracking for this player.
     */
    private fun detachPlayer() {
        player.removeTelemetryListener(localTelemetryListener)
        removeFromGraph()
    }

    /**
     * Builds start data according to type and passes it to the current comscoreAnalytics as
     * ContentMetadata, using its content type as the media type and its params as custom labels.
     */
    private fun setContentMetadata(type: ComscoreDataType, comscoreDataInputs: ComscoreDataInputs) {
        val data: ComscoreStartDataProvider = when(type) {
            ComscoreDataType.CONTENT -> comscoreDataInputs.run {
                /**
                 * Missing values default to "*null" instead of being left out.
                 **/
                val videoMetaDataId = valueOrDefault(sapiMediaItem.mediaItemIdentifier?.id, "*null")
                val videoMetaDataProviderId = valueOrDefault(sapiMediaItem.metaData?.providerName, "*null")
                val videoMetaDataTitle = valueOrDefault(sapiMediaItem.metaData?.title, "*null")
                // Genre falls back to "News", not to the "*null" placeholder used by the other
                // fields.
                val videoMetaDataGenre = valueOrDefault(sapiMediaItem.metaData?.genre, "News")
                val videoMetaDataMediaPublisher = "Example Media"
                val videoMetaDataileLicensor = "Example Media"
                val videoMetaDataCableService = "*null"
                val packageName = valueOrDefault(sapiMediaItemProviderConfig.sessionManager.context.packageName, "*null")
                val videoMetaDataMetricClassification6 = valueOrDefault(sapiMediaItem.getVideoMetricClassificationComscore6(), "*null")
                // The publish time is parsed as a timestamp in the input pattern and only its
                // year-month-day part is kept; a ParseException yields null, which valueOrDefault
                // turns into "*null".
                val videoMetaDataAirDate = valueOrDefault(sapiMediaItem.metaData?.publishTime?.run {
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    val outputFormat = SimpleDateFormat("yyyy-MM-dd")
                    try {
                        outputFormat.format(inputFormat.parse(this))
                    } catch (e: ParseException) {
                        null
                    }
                }, "*null")
                val videoMetaDataType = "0"
                val videoMetaDataFeedName = "*null"
                val videoMetaDataIsfullEpisode = "0"
                val isLive = isLive
                // Live content reports a duration of 0, while on-demand content uses
                // totalDurationMs from the inputs.
                val videoDuration = if(isLive) 0L else totalDurationMs
                ComscoreContentStartData(videoMetaDataId,
                        videoMetaDataProviderId,
                        videoMetaDataTitle,
                        videoMetaDataGenre,
                        videoMetaDataMediaPublisher,
                        videoMetaDataileLicensor,
                        videoMetaDataCableService,
                        packageName,
                        videoMetaDataMetricClassification6,
                        videoMetaDataType,
                        videoMetaDataAirDate,
                        videoMetaDataFeedName,
                        videoMetaDataIsfullEpisode,
                        videoDuration,
                        isLive)
            }
            // Ad metadata, whether client-side or server-side, carries only the total duration;
            // the type chosen here decides which start-data class is used.
            ComscoreDataType.CSAI_AD -> ComscoreCSAIAdStartData(comscoreDataInputs.totalDurationMs)
            ComscoreDataType.SSAI_AD -> ComscoreSSAIAdStartData(comscoreDataInputs.totalDurationMs)
        }

        // Uses whichever StreamingAnalytics instance is current when the effect runs, which may be
        // the replacement created after a previous video completed.
        comscoreAnalytics.setMetadata(ContentMetadata.Builder()
            .mediaType(data.contentType)
            .customLabels(data.getParams())
            .build())
    }
}
