/*
 * Handles events while a failed ad is the current phase, entered through
 * changeStateToAdPlaybackFailureState. Only a video error is accepted: it is forwarded to the
 * delegate and the mediator goes back to NOT_IN_AD_STATE. Complete, incomplete, start and no-ad
 * events are passed to the mediator's out-of-phase path with AD_PLAYBACK_FAILURE_STATE, which
 * throws in debug builds and otherwise reports the event and sets ILLEGAL_STATE. No event except
 * the error is forwarded here, so a completion after a failure is never recorded as a normal
 * completion.
 */
package com.yahoo.mobile.client.android.mediator

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.android.processTelemetryEvent

import ads.adbreak.SkyhighAdsDelegate

/**
 * The mediator whose phase these handlers change; it is the same object that dispatched the event.
 */
internal class AdPlaybackFailureState(override var adEventMediator: AdEventMediator): IAdPlaybackPhaseState {
    override fun processAdCompleteEvent(
        adCompleteTelemetryEvent: AdCompleteTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // log out to ensure we know that we've entered the wrong state
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(PlaybackPhaseState.AD_PLAYBACK_FAILURE_STATE, adCompleteTelemetryEvent,skyhighAdsDelegate)
    }



    override fun processAdIncompleteEvent(
        videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // log out to ensure we know that we've entered the wrong state
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(PlaybackPhaseState.AD_PLAYBACK_FAILURE_STATE,
            videoIncompleteWithBreakItemEvent, skyhighAdsDelegate)
    }

    /**
     * A start after a failure is rejected here; changeStateToAdPlaybackSuccessState sets the
     * success phase before processing a start, so that start never reaches this handler.
     */
    override fun processAdStartEvent(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // log out to ensure we know that we've entered the wrong state
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(PlaybackPhaseState.AD_PLAYBACK_FAILURE_STATE,
            adStartEvent, skyhighAdsDelegate)
    }

    override fun processHadOpportunityNoAdResponseEvent(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // log out to ensure we know that we've entered the wrong state
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(PlaybackPhaseState.AD_PLAYBACK_FAILURE_STATE,
            hadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate)
    }

    override fun processVideoErrorEvent(videoErrorEvent: VideoErrorEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>) {
        // The error is reported before the reset, so the delegate sees it while the mediator is
        // still in the failure phase.
        skyhighAdsDelegate.processTelemetryEvent(videoErrorEvent)
        adEventMediator.changeStateToNotInAdState()
    }


}
