package com.yahoo.mobile.client.android.mediator

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

import ads.adbreak.SkyhighAdsDelegate

/**
 * Represents the IllegalState for AdPlaybackPhase.
 */
internal class IllegalState(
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
        // Every event is handled the same way here: the event and delegate are ignored, so
        // IllegalState never forwards telemetry and never moves to another state.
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
        // An incomplete event reaching this state is not reported; the handling matches the other
        // events in IllegalState.
    }

    /**
     * Method to process AdStartEvent
     * @param adStartEvent - telemetry event
     */
    override fun processAdStartEvent(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // A start event in this state does not begin a new ad playback; the state is left as it
        // is.
    }

    /**
     * Method to process HadOpportunityNoAdResponseEvent
     * @param hadAdOpportunityYetNoAdFoundTelemetryEvent - telemetry event
     */
    override fun processHadOpportunityNoAdResponseEvent(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // Unlike NotInAdState, this state does not look at the ad type of the break item.
    }

    /**
     * Method to process VideoErrorEvent
     * @param videoErrorEvent - telemetry event
     */
    override fun processVideoErrorEvent(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // A video error here does not lead to a playback failure state.
    }
}
