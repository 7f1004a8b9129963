/*
 * Sets the contract that each ad playback phase handler fulfils: one method per telemetry event
 * type, each given the SkyhighAdsDelegate that events are reported to. AdEventMediator resolves an
 * implementation for its current phase and forwards each event to the matching method.
 * Implementations hold the mediator so they can move it to another phase after handling an event.
 */
package com.yahoo.mobile.client.android.mediator

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

import ads.adbreak.SkyhighAdsDelegate

interface IAdPlaybackPhaseState {
    /**
     * Back-reference used by handlers to call the mediator's changeStateTo methods.
     */
    var adEventMediator: AdEventMediator

    /**
     * Each method either forwards its event to the delegate or sends it to the mediator's
     * out-of-phase path, depending on the implementing phase.
     */
    fun processAdCompleteEvent(adCompleteTelemetryEvent: AdCompleteTelemetryEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>)
    fun processAdIncompleteEvent(videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>)
    fun processAdStartEvent(adStartEvent: AdStartEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>)
    fun processHadOpportunityNoAdResponseEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>)
    fun processVideoErrorEvent(videoErrorEvent: VideoErrorEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>)
}
