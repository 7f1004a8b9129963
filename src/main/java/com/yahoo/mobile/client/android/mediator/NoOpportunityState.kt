/*
 * Tracks the phase of a break that NotInAdState found to be typed AdType.NO_OPP, meaning there was
 * no ad opportunity. Like the other IAdPlaybackPhaseState classes, it receives each event with a
 * SkyhighAdsDelegate and acts through the shared AdEventMediator. The only event it accepts is
 * HadOpportunityNoAdResponse, which it reports through the no-opportunity delegate path before
 * returning the mediator to NotInAdState. Completion, incomplete, start and error events all go to
 * the mediator's wrong-state handler and are not forwarded.
 */
package com.yahoo.mobile.client.android.mediator

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.android.processTelemetryEventForNoOpportunity

import ads.adbreak.SkyhighAdsDelegate

internal class NoOpportunityState(
    override var adEventMediator: AdEventMediator
) : IAdPlaybackPhaseState {

    /**
     * Method to process AdCompleteEvent
     *
     * @param adCompleteTelemetryEvent - telemetry event
     */
    override fun processAdCompleteEvent(
        adCompleteTelemetryEvent: AdCompleteTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // No ad was possible for this break, so a completion is out of order and is reported
        // through the wrong-state handler.
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_OPPORTUNITY_STATE, adCompleteTelemetryEvent, skyhighAdsDelegate
        )
    }

    /**
     * Method to process AdIncompleteEvent
     *
     * @param videoIncompleteWithBreakItemEvent - telemetry event
     */
    override fun processAdIncompleteEvent(
        videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_AD_FOUND_STATE, videoIncompleteWithBreakItemEvent, skyhighAdsDelegate
        )
    }

    /**
     * Method to process AdStartEvent
     * @param adStartEvent - telemetry event
     */
    override fun processAdStartEvent(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // An ad start cannot occur without an opportunity, so it is routed to the wrong-state
        // handler with NO_OPPORTUNITY_STATE.
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_OPPORTUNITY_STATE, adStartEvent, skyhighAdsDelegate
        )
    }

    /**
     * Method to process HadOpportunityNoAdResponseEvent
     * @param hadAdOpportunityYetNoAdFoundTelemetryEvent - telemetry event
     */
    override fun processHadOpportunityNoAdResponseEvent(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // This calls processTelemetryEventForNoOpportunity, whereas NoAdFoundState calls
        // processTelemetryEvent, so the two no-ad cases reach the delegate through separate calls.
        skyhighAdsDelegate.processTelemetryEventForNoOpportunity(hadAdOpportunityYetNoAdFoundTelemetryEvent)
        // Going back to NotInAdState closes this break, so the next break starts from the idle
        // state.
        adEventMediator.changeStateToNotInAdState()
    }

    /**
     * Method to process VideoErrorEvent
     * @param videoErrorEvent - telemetry event
     */
    override fun processVideoErrorEvent(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // An error in this phase is treated as out of order, not as an ad playback failure.
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_OPPORTUNITY_STATE, videoErrorEvent, skyhighAdsDelegate
        )
    }
}
