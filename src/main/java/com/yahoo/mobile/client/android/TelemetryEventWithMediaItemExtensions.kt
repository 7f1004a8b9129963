/*
 * Turns video annotation telemetry events into BATS beacons. Each outputToBats extension wraps its
 * event in an anonymous BatsEvent and passes it to the given BatsOutput. When transformForBats
 * runs, the wrapper builds shared input data from the event's sessions, media item and the global
 * PlayerConfig, converts it with toCommonSapiData, and merges it with the event's own beacon keys
 * through combineWith. The nine event types differ only in beacon name and in which of their
 * fields fill the local keys. The ad fields in the common builder use safe casts with fallbacks of
 * -1L, 0 and an empty string, but the later casts of mediaItem and breakItem have no fallback, so
 * building the data throws unless both are the SAPI types.
 */
package com.yahoo.mobile.client.android

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationClickEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDisplayEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDoneEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationEnterEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationExitEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationInitEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationLoadEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationReadyEvent
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.VideoAnnotationBeacon
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

import ads.event.SapiDataBuilderInputs
import ads.bats.output.BatsOutput
import app.bats.event.BatsEvent
import app.player.config.PlayerConfig

/**
 * Builds the common SAPI BATS input data for this event.
 */
fun TelemetryEventWithMediaItem.createCommonSapiBatsInputData() = SapiDataBuilderInputs(
    false,
    "vsdk-android",
    "V",
    "pb",
    "8.17.2",
    "exoplayer2",
    "app",
    nextRandomInt(),
    oathVideoAnalyticsConfigAppName,
    getSapiConfig().contextHolder.region,
    (mediaItem as? SapiMediaItem)?.skyhighAdsDelegate?.palInfo?.nonceManagerInitMs ?: -1L,
    (mediaItem as? SapiMediaItem)?.skyhighAdsDelegate?.palInfo?.palInit ?: 0,
    (mediaItem as? SapiMediaItem)?.skyhighAdsDelegate?.palInfo?.palErr ?: "",
    SnoopyManager.getSpaceIdStatic(),
    "csai",
    getSapiConfig().bucketGroup,
    getSapiConfig().preferredWidth,
    getSapiConfig().preferredHeight,
    videoSession.videoSessionId,
    playerSession.playerSessionId,
    videoSession.muteLevel,
    videoSession.isAutoplay,
    mediaItem as SapiMediaItem,
    breakItem as SapiBreakItem,
    videoSession.currentPositionMs,
    playerSession.playerDimensions,
    currentPlaylistPosition
)

/**
 * Init beacon, the only one here that reports annotationCount and appContext; its type and
 * playback time are read straight off the event.
 */
fun VideoAnnotationInitEvent.outputToBats(batsEventProcessor: BatsOutput) {
    batsEventProcessor.outputToBats(object : BatsEvent {
        override val beaconName get() = VideoAnnotationBeacon.VA_INIT.beaconName
        // A getter with no backing field, so every read rebuilds the input data. One
        // transformForBats call reads it twice, and each build calls nextRandomInt() and rereads
        // the sessions and PlayerConfig, so the analytics map and the logging object can come from
        // different snapshots.
        val commonSapiBatsData get() = createCommonSapiBatsInputData().toCommonSapiData()
        override val isFromUserInteraction: Boolean = false
        // The anonymous object captures the event as its receiver, so the event's fields are read
        // when BatsOutput asks for the payload, not when outputToBats is called.
        override fun transformForBats(): Map<String, Any?> {
            // Values may be null, which the Map<String, Any?> return type allows.
            val localValues = mapOf(
                VideoAnnotationBeacon.ANNOTATION_COUNT.beaconName to annotationCount,
                VideoAnnotationBeacon.APP_CONTEXT.beaconName to appContext,
                VideoAnnotationBeacon.ANNOTATION_TYPE.beaconName to annotationType,
                VideoAnnotationBeacon.PLAYBACK_TIME.beaconName to playbackTime
            )
            // The same merge order is used in every event below: the common analytics map, then
            // the event's local keys, then the common logging object. combineWith decides what
            // happens when keys repeat.
            return commonSapiBatsData.toAnalyticsMap().combineWith(localValues)
                .combineWith(commonSapiBatsData.loggingObject)
        }
    })
}

/**
 * Load beacon; handlerUrl is its only event-specific key besides annotation type and playback
 * time.
 */
fun VideoAnnotationLoadEvent.outputToBats(batsEventProcessor: BatsOutput) {
    batsEventProcessor.outputToBats(object : BatsEvent {
        override val beaconName get() = VideoAnnotationBeacon.VA_LOAD.beaconName
        val commonSapiBatsData get() = createCommonSapiBatsInputData().toCommonSapiData()
        override val isFromUserInteraction: Boolean = false
        override fun transformForBats(): Map<String, Any?> {
            val localValues = mapOf(
                VideoAnnotationBeacon.HANDLER_URL.beaconName to handlerUrl,
                VideoAnnotationBeacon.ANNOTATION_TYPE.beaconName to annotationType,
                VideoAnnotationBeacon.PLAYBACK_TIME.beaconName to playbackTime
            )
            return commonSapiBatsData.toAnalyticsMap().combineWith(localValues)
                .combineWith(commonSapiBatsData.loggingObject)
        }
    })
}

/**
 * Ready beacon carries only the two keys every event here shares, annotation type and playback
 * time. The done beacon sends the same set.
 */
fun VideoAnnotationReadyEvent.outputToBats(batsEventProcessor: BatsOutput) {
    batsEventProcessor.outputToBats(object : BatsEvent {
        override val beaconName get() = VideoAnnotationBeacon.VA_READY.beaconName
        val commonSapiBatsData get() = createCommonSapiBatsInputData().toCommonSapiData()
        override val isFromUserInteraction: Boolean = false
        override fun transformForBats(): Map<String, Any?> {
            val localValues = mapOf(
                VideoAnnotationBeacon.ANNOTATION_TYPE.beaconName to annotationType,
                VideoAnnotationBeacon.PLAYBACK_TIME.beaconName to playbackTime
            )
            return commonSapiBatsData.toAnalyticsMap().combineWith(localValues)
                .combineWith(commonSapiBatsData.loggingObject)
        }
    })
}

/**
 * Enter beacon. Like display, click and exit, it takes type and playback time from
 * videoAnnotationCommonParams, whereas init, load, ready, error and done read them from fields on
 * the event itself.
 */
fun VideoAnnotationEnterEvent.outputToBats(batsEventProcessor: BatsOutput) {
    batsEventProcessor.outputToBats(object : BatsEvent {
        override val beaconName get() = VideoAnnotationBeacon.VA_ENTER.beaconName
        val commonSapiBatsData get() = createCommonSapiBatsInputData().toCommonSapiData()
        override val isFromUserInteraction: Boolean = false
        override fun transformForBats(): Map<String, Any?> {
            // ANNOTATION_SEQUENCE is sent only by this beacon. ENTER_OR_EXIT_TIME and
            // SAPI_START_END_TIME are shared with exit: here they hold the player's enter time and
            // the SAPI start time taken from videoAnnotationStartTimeParams.
            val localValues = mapOf(
                VideoAnnotationBeacon.ANNOTATION_SEQUENCE.beaconName to annotationSequenceCounter,
                VideoAnnotationBeacon.ANNOTATION_INDEX.beaconName to annotationIndex,
                VideoAnnotationBeacon.ENTER_OR_EXIT_TIME.beaconName to videoAnnotationStartTimeParams.playerEnterAnnotationTime,
                VideoAnnotationBeacon.SAPI_START_END_TIME.beaconName to videoAnnotationStartTimeParams.annotationSapiStartTime,
                VideoAnnotationBeacon.ANNOTATION_TYPE.beaconName to videoAnnotationCommonParams.annotationType,
                VideoAnnotationBeacon.PLAYBACK_TIME.beaconName to videoAnnotationCommonParams.playbackTime
            )
            return commonSapiBatsData.toAnalyticsMap().combineWith(localValues)
                .combineWith(commonSapiBatsData.loggingObject)
        }
    })
}

/**
 * Display events go out under the VA_UI beacon name, with the displayed flag and message taken
 * from videoAnnotationDisplayParams.
 */
fun VideoAnnotationDisplayEvent.outputToBats(batsEventProcessor: BatsOutput) {
    batsEventProcessor.outputToBats(object : BatsEvent {
        override val beaconName get() = VideoAnnotationBeacon.VA_UI.beaconName
        val commonSapiBatsData get() = createCommonSapiBatsInputData().toCommonSapiData()
        override val isFromUserInteraction: Boolean = false
        override fun transformForBats(): Map<String, Any?> {
            // ENTER_OR_EXIT_TIME here comes from the event's own playerEnterAnnotationTime field,
            // not from the nested start-time params that the enter beacon uses.
            val localValues = mapOf(
                VideoAnnotationBeacon.ANNOTATION_INDEX.beaconName to annotationIndex,
                VideoAnnotationBeacon.ENTER_OR_EXIT_TIME.beaconName to playerEnterAnnotationTime,
                VideoAnnotationBeacon.ANNOTATION_DISPLAYED.beaconName to videoAnnotationDisplayParams.annotationDisplayed,
                VideoAnnotationBeacon.ANNOTATION_DISPLAY_MESSAGE.beaconName to videoAnnotationDisplayParams.annotationDisplayMessage,
                VideoAnnotationBeacon.ANNOTATION_TYPE.beaconName to videoAnnotationCommonParams.annotationType,
                VideoAnnotationBeacon.PLAYBACK_TIME.beaconName to videoAnnotationCommonParams.playbackTime
            )
            return commonSapiBatsData.toAnalyticsMap().combineWith(localValues)
                .combineWith(commonSapiBatsData.loggingObject)
        }
    })
}

/**
 * Click beacon adds the action and click data for the annotation at annotationIndex, plus the
 * shared type and playback time from the common params.
 */
fun VideoAnnotationClickEvent.outputToBats(batsEventProcessor: BatsOutput) {
    batsEventProcessor.outputToBats(object : BatsEvent {
        override val beaconName get() = VideoAnnotationBeacon.VA_CLICK.beaconName
        val commonSapiBatsData get() = createCommonSapiBatsInputData().toCommonSapiData()
        override val isFromUserInteraction: Boolean = false
        override fun transformForBats(): Map<String, Any?> {
            val localValues = mapOf(
                VideoAnnotationBeacon.ANNOTATION_INDEX.beaconName to annotationIndex,
                VideoAnnotationBeacon.ANNOTATION_ACTION.beaconName to annotationAction,
                VideoAnnotationBeacon.ANNOTATION_CLICK_DATA.beaconName to annotationClickData,
                VideoAnnotationBeacon.ANNOTATION_TYPE.beaconName to videoAnnotationCommonParams.annotationType,
                VideoAnnotationBeacon.PLAYBACK_TIME.beaconName to videoAnnotationCommonParams.playbackTime
            )
            return commonSapiBatsData.toAnalyticsMap().combineWith(localValues)
                .combineWith(commonSapiBatsData.loggingObject)
        }
    })
}

/**
 * Exit beacon. Unlike enter, it sends no sequence counter; both beacons send ANNOTATION_INDEX.
 */
fun VideoAnnotationExitEvent.outputToBats(batsEventProcessor: BatsOutput) {
    batsEventProcessor.outputToBats(object : BatsEvent {
        override val beaconName get() = VideoAnnotationBeacon.VA_EXIT.beaconName
        val commonSapiBatsData get() = createCommonSapiBatsInputData().toCommonSapiData()
        override val isFromUserInteraction: Boolean = false
        override fun transformForBats(): Map<String, Any?> {
            // playerTimeWhenCueExists fills ENTER_OR_EXIT_TIME and annotationSapiEndTime fills
            // SAPI_START_END_TIME, the same keys enter uses for its start values. Within the
            // payload, only the beacon name separates start values from end values.
            val localValues = mapOf(
                VideoAnnotationBeacon.ANNOTATION_INDEX.beaconName to annotationIndex,
                VideoAnnotationBeacon.ENTER_OR_EXIT_TIME.beaconName to playerTimeWhenCueExists,
                VideoAnnotationBeacon.SAPI_START_END_TIME.beaconName to annotationSapiEndTime,
                VideoAnnotationBeacon.ANNOTATION_TYPE.beaconName to videoAnnotationCommonParams.annotationType,
                VideoAnnotationBeacon.PLAYBACK_TIME.beaconName to videoAnnotationCommonParams.playbackTime
            )
            return commonSapiBatsData.toAnalyticsMap().combineWith(localValues)
                .combineWith(commonSapiBatsData.loggingObject)
        }
    })
}

/**
 * Error beacon. errorCode and errorString are placed under their keys as given, with no mapping or
 * default applied here.
 */
fun VideoAnnotationErrorEvent.outputToBats(batsEventProcessor: BatsOutput) {
    batsEventProcessor.outputToBats(object : BatsEvent {
        override val beaconName get() = VideoAnnotationBeacon.VA_ERROR.beaconName
        val commonSapiBatsData get() = createCommonSapiBatsInputData().toCommonSapiData()
        override val isFromUserInteraction: Boolean = false
        override fun transformForBats(): Map<String, Any?> {
            val localValues = mapOf(
                VideoAnnotationBeacon.ANNOTATION_ERROR_CODE.beaconName to errorCode,
                VideoAnnotationBeacon.ANNOTATION_ERROR_STRING.beaconName to errorString,
                VideoAnnotationBeacon.ANNOTATION_TYPE.beaconName to annotationType,
                VideoAnnotationBeacon.PLAYBACK_TIME.beaconName to playbackTime
            )
            return commonSapiBatsData.toAnalyticsMap().combineWith(localValues)
                .combineWith(commonSapiBatsData.loggingObject)
        }
    })
}

/**
 * Done beacon, built exactly like ready but sent under VA_DONE.
 */
fun VideoAnnotationDoneEvent.outputToBats(batsEventProcessor: BatsOutput) {
    batsEventProcessor.outputToBats(object : BatsEvent {
        override val beaconName get() = VideoAnnotationBeacon.VA_DONE.beaconName
        val commonSapiBatsData get() = createCommonSapiBatsInputData().toCommonSapiData()
        override val isFromUserInteraction: Boolean = false
        override fun transformForBats(): Map<String, Any?> {
            val localValues = mapOf(
                VideoAnnotationBeacon.ANNOTATION_TYPE.beaconName to annotationType,
                VideoAnnotationBeacon.PLAYBACK_TIME.beaconName to playbackTime
            )
            // The done payload is the common data merged with just the two shared local keys.
            return commonSapiBatsData.toAnalyticsMap().combineWith(localValues)
                .combineWith(commonSapiBatsData.loggingObject)
        }
    })
}

// Helper method to get access to sapi config globally
fun getSapiConfig(): PlayerConfig {
    // PlayerConfig.INSTANCE is read again on every call. The common input data calls this
    // four times, so all four fields reflect whatever the instance holds at that moment.
    return PlayerConfig.INSTANCE
}
