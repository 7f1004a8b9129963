/*
 * Handles events while no ad break is in progress and decides which state the mediator enters
 * next. An AdStartEvent leads to the playback-success state and a VideoErrorEvent to the
 * playback-failure state. A HadOpportunityNoAdResponse event branches on its break item's AdType
 * to the no-ad-found or no-opportunity state. Completion and incomplete events are reported to the
 * wrong-state handler. Each transition is made by passing the triggering event and the delegate to
 * the mediator, so the change of state and the handling of the event happen together.
 */
package com.yahoo.mobile.client.android.mediator

import com.dratemex.mobile.ad.client.model.AdType
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

import ads.adbreak.SkyhighAdsDelegate

/**
 * Represents NotInAdState for AdPlaybackPhase.
 */
internal class NotInAdState(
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
        // A completion needs an ad that has started, and none has from this state, so the event is
        // reported as arriving in the wrong state.
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NOT_IN_AD_STATE, adCompleteTelemetryEvent, skyhighAdsDelegate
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
        // An ad start from the idle state is the normal way into playback, so the mediator
        // receives the event and the delegate to enter the success state.
        adEventMediator.changeStateToAdPlaybackSuccessState(adStartEvent, skyhighAdsDelegate)
    }

    /**
     * Method to process HadOpportunityNoAdResponseEvent
     * @param hadAdOpportunityYetNoAdFoundTelemetryEvent - telemetry event
     */
    override fun processHadOpportunityNoAdResponseEvent(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // The break item is cast to SapiBreakItem to read its adType; any other break item type
        // throws ClassCastException here before any state changes.
        when ((hadAdOpportunityYetNoAdFoundTelemetryEvent.breakItem as SapiBreakItem).adType) {
            // For example, a break typed AdType.NO_AD moves the mediator to the no-ad-found state,
            // which then accepts only this same kind of event.
            AdType.NO_AD -> adEventMediator.changeStateToNoAdFoundState(
                hadAdOpportunityYetNoAdFoundTelemetryEvent,
                skyhighAdsDelegate
            )
            // A break typed AdType.NO_OPP goes to the no-opportunity state instead; any other
            // AdType falls through to the wrong-state handler with the reason "invalid ad type".
            AdType.NO_OPP -> adEventMediator.changeStateToNoOpportunityState(
                hadAdOpportunityYetNoAdFoundTelemetryEvent,
                skyhighAdsDelegate
            )
            else -> adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
                PlaybackPhaseState.NOT_IN_AD_STATE,
                hadAdOpportunityYetNoAdFoundTelemetryEvent,
                skyhighAdsDelegate,
                "invalid ad type"
            )
        }
    }

    /**
     * Method to process VideoErrorEvent
     * @param videoErrorEvent - telemetry event
     */
    override fun processVideoErrorEvent(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // An error while idle is taken as the failed start of an ad, so the mediator moves to the
        // failure state rather than reporting a wrong-state event.
        adEventMediator.changeStateToAdPlaybackFailureState(videoErrorEvent, skyhighAdsDelegate)
    }
}
