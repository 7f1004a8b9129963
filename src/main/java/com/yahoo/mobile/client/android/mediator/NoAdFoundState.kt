/*
 * Tracks the phase after an ad break had an opportunity but no ad was found. It is one of the
 * IAdPlaybackPhaseState implementations that share an AdEventMediator and pass it each event
 * together with a SkyhighAdsDelegate. Only the HadOpportunityNoAdResponse event is accepted: it is
 * forwarded to the delegate and the mediator goes back to NotInAdState. Every other event goes to
 * the mediator's wrong-state handler, tagged with NO_AD_FOUND_STATE.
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

internal class NoAdFoundState(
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
        // A completion cannot follow a break with no ad, so the event goes to the wrong-state
        // handler rather than the delegate.
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_AD_FOUND_STATE, adCompleteTelemetryEvent, skyhighAdsDelegate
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
        // The delegate is passed along, but this class forwards nothing to it for an incomplete
        // event.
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
        // An ad start would contradict the no-ad finding, so it takes the same wrong-state path.
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_AD_FOUND_STATE, adStartEvent, skyhighAdsDelegate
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
        // Forwarding comes before the state change, so the report is made while the mediator still
        // holds this state.
        skyhighAdsDelegate.processTelemetryEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent)
        // Returning to NotInAdState ends the no-ad break, so the next break's events are judged
        // from the idle state.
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
        // Errors are not treated as a playback failure here; they are reported as arriving in the
        // wrong state.
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_AD_FOUND_STATE, videoErrorEvent, skyhighAdsDelegate
        )
    }
}
