/*
 * Turns player telemetry events into BATS analytics events, sent through batsEventProcessor, and
 * VAST tracking beacons, fired through vastEventProcessor; the start and click handlers also
 * notify palLoader. Every handler first builds common input data from its event, takes the break
 * item and the common SAPI data from it, and then emits its events in a fixed order. The break
 * item is shared, mutable state across calls: quartile handling writes durationMs and
 * highestQuartileAdProgess, and the progress handler sets isAdViewBeaconFired. Progress events are
 * the only path into quartile handling, and completion reads the duration and highest quartile
 * that progress left behind.
 */
package com.yahoo.mobile.client.android

import ads.adbreak.SkyhighAdsDelegate
import ads.event.AdProgressQuartileEvent
import ads.beacon.data.CommonVastData
import ads.bats.data.AdClickBatsData
import ads.bats.data.AdCompletedBatsData
import ads.bats.data.AdDeliveredBatsData
import ads.bats.data.AdErrorBatsData
import ads.bats.data.AdInfoStageReachedBatsData
import ads.bats.data.AdOpportunityBatsData
import ads.bats.data.AdPlayBatsData
import ads.bats.data.AdProgressBatsData
import ads.bats.data.AdRequestTimeOutForAdCallBatsData
import ads.bats.data.AdRequestTimeOutForAdOpportunityBatsData
import ads.bats.data.AdResolutionBatsData
import ads.bats.data.AdViewBatsData
import ads.bats.data.TelemetryEventWasInWrongStateBatsData
import app.bats.event.BatsAdCallEvent
import app.bats.event.BatsAdCallFallbackEvent
import app.bats.event.BatsAdCallTimeOutEvent
import app.bats.event.BatsAdClickEvent
import app.bats.event.BatsAdCompletedEvent
import app.bats.event.BatsAdDeliveredEvent
import app.bats.event.BatsAdErrorEvent
import app.bats.event.BatsAdLifecycleStageTBEvent
import app.bats.event.BatsAdNotCompletedEvent
import app.bats.event.BatsAdOpportunityEvent
import app.bats.event.BatsAdPlayEvent
import app.bats.event.BatsAdQuartileEvent
import app.bats.event.BatsAdRequestTimeoutEvent
import app.bats.event.BatsAdResolverErrorEvent
import app.bats.event.BatsAdViewEvent
import app.bats.event.BatsInvalidStateEvent
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdPlayTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdRequestTimeOutEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdResolutionTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile
import com.dratemex.mobile.client.android.sapiMediaItemProvider.VastMacros
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.android.mediator.PlaybackPhaseState
import java.util.concurrent.TimeUnit

// extension functions for applying Skyhigh specific analytics for given events

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEventWithAdNotCompletedWhenVideoErrorEvent(
    videoErrorEvent: VideoErrorEvent
) {
    // Sends only the not-completed BATS event, with no opportunity, ad-call or error events and no
    // beacons, unlike the VideoErrorEvent overload of processTelemetryEvent.
    val inputData = videoErrorEvent.createCommonSapiBatsInputData()
    batsEventProcessor.outputToBats(BatsAdNotCompletedEvent(inputData.toCommonSapiData()))
}

/**
 * Sends just the opportunity event with the break item's initialization and resolution latencies;
 * the overload of processTelemetryEvent for the same event type also sends fallback and ad-call
 * events and fires opportunity beacons.
 */
internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEventForNoOpportunity(
    hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent
) {
    val inputData = hadAdOpportunityYetNoAdFoundTelemetryEvent.createCommonSapiBatsInputData()
    BatsAdOpportunityEvent(
        inputData.toCommonSapiData(),
        AdOpportunityBatsData(
            inputData.breakItem.adInitializationLatencyMs,
            inputData.breakItem.adResolutionLatencyMs
        )
    ).sendToProcessor(batsEventProcessor)
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEventWasInWrongAdMediatorState(
    reason: String,
    shouldNotBePresentTelemetryEvent: TelemetryEventWithMediaItem,
    playbackPhaseState: PlaybackPhaseState
) {
    // The enum constant's name and the caller's reason travel together in the invalid-state data,
    // so the report shows which mediator phase the event should not have arrived in.
    val stateName = playbackPhaseState.name
    val inputData = shouldNotBePresentTelemetryEvent.createCommonSapiBatsInputData()
    batsEventProcessor.outputToBats(
        BatsInvalidStateEvent(
            inputData.toCommonSapiData(),
            TelemetryEventWasInWrongStateBatsData(reason, stateName)
        )
    )
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(event: AdProgressQuartileEvent) {
    // The duration is stored on the break item before anything else, because the completion
    // handler later computes its impression time from breakItem.durationMs.
    event.sapiBreakItem.durationMs = event.adDurationMs

    val currentQuartile = Quartile.fromPositionInDuration(event.adPositionMs, event.adDurationMs)

    // Only a change from the recorded highest quartile does anything, so repeated progress events
    // within one quartile send nothing.
    if (currentQuartile != event.sapiBreakItem.highestQuartileAdProgess) {

        // Despite its name, this holds the previously recorded highest quartile, captured before
        // the update below replaces it.
        val currentQuartileValue = event.sapiBreakItem.highestQuartileAdProgess

        if (currentQuartile.value < currentQuartileValue.value) {
            // the quartile went backwards: nothing is fired
        } else {

            // The new highest quartile is recorded before any early return, so even quartiles that
            // send nothing (the else branch below) stop later events in that quartile from
            // re-entering.
            event.sapiBreakItem.updateHighestQuartileAdProgress(currentQuartile)

            val currentTimeInAdInSeconds = TimeUnit.MILLISECONDS.toSeconds(event.adPositionMs)
            // Measured from the start of the previous highest quartile, not the new one; toSeconds
            // truncates, so a difference of 7999 ms reports 7 s.
            val currentTimeInQuartileInSeconds = TimeUnit.MILLISECONDS.toSeconds(event.adPositionMs -
                    Quartile.calculateQuartileDuration(currentQuartileValue, event.adDurationMs))

            // construct a bats data here that will be used in the quartile specific telemetry events
            val progressData = AdProgressBatsData(
                currentQuartile,
                currentTimeInAdInSeconds,
                currentTimeInQuartileInSeconds
            )

            // Used as an expression: the second and third quartiles yield their tracking URL lists
            // for the let below, the first handles itself and returns, and any other quartile
            // returns. A jump from the first quartile straight to the third reports only the
            // third, so the second is never sent.
            when (currentQuartile) {
                Quartile.FIRST_QUARTILE -> {
                    // The first quartile fires its own beacons and BATS event, then returns. This
                    // stops the shared code after the switch from sending a second event.
                    val firstQuartileData = event.commonVastData.copy(
                        beacons = event.sapiBreakItem.firstQuartileTrackingUrls
                    )

                    vastEventProcessor.fireBeacons(
                        firstQuartileData.beacons,
                        firstQuartileData.toMacroMap()
                    )

                    // the first quartile reports its time in quartile like the other quartiles
                    BatsAdQuartileEvent(
                        event.commonSapiBatsData,
                        AdProgressBatsData(
                            progressData.quartile,
                            progressData.adWatchedDurationS,
                            currentTimeInQuartileInSeconds
                        )
                    ).sendToProcessor(batsEventProcessor)
                    return
                }
                Quartile.SECOND_QUARTILE -> {
                    event.sapiBreakItem.secondQuartileTrackingUrls
                }
                Quartile.THIRD_QUARTILE -> event.sapiBreakItem.thirdQuartileTrackingUrls
                // no beacons or BATS events for the other quartiles
                else -> return
            }.let {

                // The copy keeps the event's position, asset URI and random value for the macros
                // and swaps in only this quartile's URLs.
                val finalData = event.commonVastData.copy(
                    beacons = it // urls for quartile
                )

                vastEventProcessor.fireBeacons(
                    finalData.beacons,
                    finalData.toMacroMap()
                )
            }

            // fire quartile specific BATs event
            BatsAdQuartileEvent(
                event.commonSapiBatsData,
                progressData
            ).sendToProcessor(batsEventProcessor)
        }
    }
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(videoProgressEvent: VideoProgressEvent) {
    val currentPositionMs = videoProgressEvent.currentPositionMs
    val videoDurationMs = videoProgressEvent.durationMs
    val inputData = videoProgressEvent.createCommonSapiBatsInputData()

    // This break item is the same mutable object that quartile handling updates, so the flag and
    // quartile set here persist across progress events.
    val returnableBreakItem = inputData.breakItem

    // the AdView event is sent once, after the first 2 seconds of the ad
    if (currentPositionMs > 2000 && !returnableBreakItem.isAdViewBeaconFired) {

        // The strict comparison means a position of exactly 2000 ms does not yet trigger the view
        // event; the flag set below keeps it to one per break item.
        val commonSapiData = inputData.toCommonSapiData()

        // Both times are truncated to whole seconds. The impression time uses the highest quartile
        // reached before this event's quartile update, because the view check runs first.
        val currentTimeInAdInSeconds = TimeUnit.MILLISECONDS.toSeconds(currentPositionMs)
        // time spent since the start of the highest quartile reached so far
        val extImpressionTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(
            currentPositionMs -
                    Quartile.calculateQuartileDuration(
                        returnableBreakItem.highestQuartileAdProgess,
                        videoDurationMs
                    )
        )

        batsEventProcessor.outputToBats(
            BatsAdViewEvent(
                commonSapiData,
                AdViewBatsData(currentTimeInAdInSeconds, extImpressionTimeInSeconds)
            )
        )

        // The flag is set only after the view event is sent, so a later progress event cannot send
        // it again.
        returnableBreakItem.isAdViewBeaconFired = true
    }

    val commonSapiData = inputData.toCommonSapiData()
    // The beacon list is left empty because the quartile handler copies in the URLs of whichever
    // quartile fires.
    val commonVastData = CommonVastData(
        emptyList(),
        inputData.positionMs,
        inputData.breakItem.assetURI,
        inputData.randomValue
    )

    // Every progress event reaches quartile handling, whether or not the view event was sent
    // above.
    processTelemetryEvent(
        AdProgressQuartileEvent(
            currentPositionMs,
            videoDurationMs,
            returnableBreakItem,
            commonSapiData,
            commonVastData
        )
    )
}

/**
 * Sends two timeout events in order, first the opportunity timeout with latencies and then the
 * ad-call timeout; both carry fixed values passed through unchanged. No beacons are fired.
 */
internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adRequestTimeOutEvent: AdRequestTimeOutEvent) {

    val inputData = adRequestTimeOutEvent.createCommonSapiBatsInputData()
    val commonSapiData = inputData.toCommonSapiData()
    val finalOppData = AdRequestTimeOutForAdOpportunityBatsData(1)
    val finalResolveData = AdRequestTimeOutForAdCallBatsData(105)

    BatsAdRequestTimeoutEvent(
        commonSapiData,
        finalOppData,
        AdOpportunityBatsData(
            inputData.breakItem.adInitializationLatencyMs,
            inputData.breakItem.adResolutionLatencyMs
        )
    ).let {
        batsEventProcessor.outputToBats(it)
    }
    BatsAdCallTimeOutEvent(
        commonSapiData,
        finalResolveData
    ).let {
        batsEventProcessor.outputToBats(it)
    }

}

/**
 * Reports a resolver failure with the error code, error string and the break item's resolution,
 * network and parse timings; no beacons are fired.
 */
internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adResolutionTelemetryEvent: AdResolutionTelemetryEvent) {
    val inputData = adResolutionTelemetryEvent.createCommonSapiBatsInputData()
    val errorCode = adResolutionTelemetryEvent.errorCode
    val errorString = adResolutionTelemetryEvent.errorString
    val breakItem = inputData.breakItem
    val commonSapiData = inputData.toCommonSapiData()

    BatsAdResolverErrorEvent(
        commonSapiData,
        AdResolutionBatsData(
            errorCode,
            errorString,
            breakItem.adResolutionLatencyMs,
            breakItem.networkLatencyMs,
            breakItem.responseParseTimeMs
        )
    ).let {
        batsEventProcessor.outputToBats(it)
    }
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(
    hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent
) {

    val inputData = hadAdOpportunityYetNoAdFoundTelemetryEvent.createCommonSapiBatsInputData()
    val commonSapiData = inputData.toCommonSapiData()
    val breakItem = inputData.breakItem

    // The order is: opportunity, then one fallback event per fallbackLoggingObject entry (none
    // when it is empty), then the ad call. The start and error handlers repeat this sequence.
    BatsAdOpportunityEvent(
        commonSapiData,
        AdOpportunityBatsData(
            breakItem.adInitializationLatencyMs,
            breakItem.adResolutionLatencyMs
        )
    ).sendToProcessor(batsEventProcessor)

    commonSapiData.fallbackLoggingObject.forEach {
        BatsAdCallFallbackEvent(
            commonSapiData,
            it
        ).sendToProcessor(batsEventProcessor)
    }

    BatsAdCallEvent(commonSapiData).sendToProcessor(batsEventProcessor)

    // The beacon list stays empty because the opportunity URLs are passed straight to fireBeacons;
    // only the macro map comes from this object.
    val finalData = CommonVastData(
        emptyList(),
        inputData.positionMs,
        inputData.breakItem.assetURI,
        inputData.randomValue
    )

    vastEventProcessor.fireBeacons(
        breakItem.opportunityTrackingUrls,
        finalData.toMacroMap()
    )
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adStartEvent: AdStartEvent) {

    val inputData = adStartEvent.createCommonSapiBatsInputData()
    val breakItem = inputData.breakItem
    val commonSapiData = inputData.toCommonSapiData()

    // An ad start sends the same opportunity, fallback and ad-call sequence as a missed
    // opportunity, followed by the delivered event.
    BatsAdOpportunityEvent(
        commonSapiData,
        AdOpportunityBatsData(
            breakItem.adInitializationLatencyMs,
            breakItem.adResolutionLatencyMs
        )
    ).sendToProcessor(batsEventProcessor)

    commonSapiData.fallbackLoggingObject.forEach {
        BatsAdCallFallbackEvent(
            commonSapiData,
            it
        ).sendToProcessor(batsEventProcessor)
    }

    BatsAdCallEvent(commonSapiData).sendToProcessor(batsEventProcessor)

    // The "apl" and "ucl" custom-info values become null when the key is absent. When present,
    // each must be a String holding a number: any other type throws ClassCastException, and
    // non-numeric text throws NumberFormatException.
    BatsAdDeliveredEvent(
        commonSapiData,
        AdDeliveredBatsData(
            breakItem.customInfo["apl"]?.let { (it as String).toLong() },
            breakItem.customInfo["ucl"]?.let { (it as String).toLong() }
        )
    ).let { batsEvent ->
        batsEventProcessor.outputToBats(batsEvent)
    }

    val finalData = CommonVastData(
        emptyList(),
        inputData.positionMs,
        inputData.breakItem.assetURI,
        inputData.randomValue
    )
    // One macro map serves all three beacon sets, so opportunity, impression and start beacons get
    // identical position, asset and random values.
    val macroMap = finalData.toMacroMap()

    vastEventProcessor.fireBeacons(
        breakItem.opportunityTrackingUrls,
        macroMap
    )
    vastEventProcessor.fireBeacons(
        breakItem.impressionTrackingUrls,
        macroMap
    )
    vastEventProcessor.fireBeacons(
        breakItem.startTrackingUrls,
        macroMap
    )

    // The start notification is sent only after all BATS events and beacons have been dispatched.
    palLoader.notifyAdStarted()
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adCompleteTelemetryEvent: AdCompleteTelemetryEvent) {

    val inputData = adCompleteTelemetryEvent.createCommonSapiBatsInputData()
    val breakItem = inputData.breakItem
    val commonSapiData = inputData.toCommonSapiData()

    // Uses the durationMs written by quartile handling and the highest quartile it reached, giving
    // the time spent since that quartile began.
    val extImpressionTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(
        breakItem.durationMs -
                Quartile.calculateQuartileDuration(
                    breakItem.highestQuartileAdProgess,
                    breakItem.durationMs
                )
    )

    // The reported duration comes from breakItem.duration, a separate field from the durationMs
    // used in the impression calculation.
    BatsAdCompletedEvent(
        commonSapiData,
        AdCompletedBatsData(
            breakItem.duration.toLong(),
            extImpressionTimeInSeconds
        )
    ).let {
        batsEventProcessor.outputToBats(it)
    }

    val finalData = CommonVastData(
        breakItem.completedTrackingUrls,
        inputData.positionMs,
        inputData.breakItem.assetURI,
        inputData.randomValue
    )

    vastEventProcessor.fireBeacons(
        finalData.beacons,
        finalData.toMacroMap()
    )
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent) {

    // Only the not-completed event is sent; no beacons are fired for an incomplete video.
    val inputData = videoIncompleteWithBreakItemEvent.createCommonSapiBatsInputData()
    val commonSapiData = inputData.toCommonSapiData()

    BatsAdNotCompletedEvent(commonSapiData).let {
        batsEventProcessor.outputToBats(it)
    }

}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(videoErrorEvent: VideoErrorEvent) {

    // Both values may be null: the BATS data below replaces null with an empty string via orEmpty.
    val errorCode = videoErrorEvent.errorCode
    val errorString = videoErrorEvent.errorString

    val inputData = videoErrorEvent.createCommonSapiBatsInputData()
    val commonSapiData = inputData.toCommonSapiData()

    val breakItem = inputData.breakItem

    BatsAdOpportunityEvent(
        commonSapiData,
        AdOpportunityBatsData(
            breakItem.adInitializationLatencyMs,
            breakItem.adResolutionLatencyMs
        )
    ).sendToProcessor(batsEventProcessor)

    commonSapiData.fallbackLoggingObject.forEach {
        BatsAdCallFallbackEvent(
            commonSapiData,
            it
        ).sendToProcessor(batsEventProcessor)
    }

    BatsAdCallEvent(commonSapiData).sendToProcessor(batsEventProcessor)

    // The third field is a fixed literal passed as it is for every video error.
    BatsAdErrorEvent(
        commonSapiData,
        AdErrorBatsData(
            errorCode.orEmpty(),
            errorString.orEmpty(),
            "114"
        )
    ).let {
        batsEventProcessor.outputToBats(it)
    }

    val finalData = CommonVastData(
        emptyList(),
        inputData.positionMs,
        inputData.breakItem.assetURI,
        inputData.randomValue
    )
    // Adding with + builds a new map that includes the ERROR macro; if toMacroMap already has that
    // key, the pair added here wins. The same map is used for both beacon sets below.
    val macroMap = finalData.toMacroMap() + (VastMacros.ERROR.macro to errorCode.toString())

    vastEventProcessor.fireBeacons(
        breakItem.errorTrackingUrls,
        macroMap
    )
    vastEventProcessor.fireBeacons(
        breakItem.opportunityTrackingUrls,
        macroMap
    )
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(volumeChangedEvent: VolumeChangedEvent) {
    // Beacons fire only when the mute state flips; volume changes that keep the same mute state
    // send nothing.
    if (volumeChangedEvent.hasMuteStatusChanged()) {
        val muted = volumeChangedEvent.isEndVolumeMuted()
        val inputData = volumeChangedEvent.createCommonSapiBatsInputData()
        val breakItem = inputData.breakItem

        // The end state picks the list: mute URLs when the volume ends muted, unmute URLs
        // otherwise.
        val finalData = CommonVastData(
            if (muted) breakItem.muteTrackingUrls else breakItem.unmuteTrackingUrls,
            inputData.positionMs,
            inputData.breakItem.assetURI,
            inputData.randomValue
        )

        vastEventProcessor.fireBeacons(
            finalData.beacons,
            finalData.toMacroMap()
        )
    }
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adMoreInfoButtonTapEvent: AdMoreInfoButtonTapEvent) {
    val inputData = adMoreInfoButtonTapEvent.createCommonSapiBatsInputData()
    // The click time comes from the video session's live position, not from the input data's
    // positionMs, and is truncated to whole seconds.
    val rawCurrentPositionMs = adMoreInfoButtonTapEvent.videoSession.currentPositionMs
    val breakItem = inputData.breakItem
    val commonSapiData = inputData.toCommonSapiData()

    BatsAdClickEvent(
        commonSapiData,
        AdClickBatsData(
            TimeUnit.MILLISECONDS.toSeconds(rawCurrentPositionMs)
        )
    ).let {
        batsEventProcessor.outputToBats(it)
    }

    val finalData = CommonVastData(
        breakItem.clickTrackingUrls,
        inputData.positionMs,
        inputData.breakItem.assetURI,
        inputData.randomValue
    )

    vastEventProcessor.fireBeacons(
        finalData.beacons,
        finalData.toMacroMap()
    )

    // The click notification follows the BATS event and the click beacons.
    palLoader.notifyAdClicked()
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adPlayTelemetryEvent: AdPlayTelemetryEvent) {
    // connecting adplay telemetry event to bats adplaybatsevent

    val adPosition = adPlayTelemetryEvent.adPosition
    // Only a BATS play event carrying the ad position is sent; no beacons are fired.
    val inputData = adPlayTelemetryEvent.createCommonSapiBatsInputData()
    val commonSapiData = inputData.toCommonSapiData()

    BatsAdPlayEvent(
        commonSapiData,
        AdPlayBatsData(adPosition)
    ).let {
        batsEventProcessor.outputToBats(it)
    }
}

internal fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adSourceSubmittedInfoTelemetryEvent: AdSourceSubmittedInfoTelemetryEvent) {
    // connecting to ads lifecycle
    val lifeCycleStateReached = adSourceSubmittedInfoTelemetryEvent.stateReached
    // Forwards the reached lifecycle stage unchanged in the BATS data; no beacons are fired.
    val inputData = adSourceSubmittedInfoTelemetryEvent.createCommonSapiBatsInputData()
    val commonSapiData = inputData.toCommonSapiData()

    BatsAdLifecycleStageTBEvent(
        commonSapiData,
        AdInfoStageReachedBatsData(lifeCycleStateReached)
    ).let {
        batsEventProcessor.outputToBats(it)
    }
}
