/*
 * Handles events after an ad has started, entered through changeStateToAdPlaybackSuccessState.
 * Start events are forwarded and keep this phase; complete and incomplete events are forwarded and
 * end the ad by moving the mediator to NOT_IN_AD_STATE. A video error is reported through a
 * separate delegate call for an ad that did not finish, then also resets the phase. A no-ad
 * response is passed to the mediator's out-of-phase path with AD_PLAYBACK_SUCCESS_STATE instead of
 * being forwarded.
 */
package com.yahoo.mobile.client.android.mediator

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.android.processTelemetryEvent
import com.yahoo.mobile.client.android.processTelemetryEventWithAdNotCompletedWhenVideoErrorEvent

import ads.adbreak.SkyhighAdsDelegate

internal class AdPlaybackSuccessState(override var adEventMediator: AdEventMediator): IAdPlaybackPhaseState {
    override fun processAdCompleteEvent(
        adCompleteTelemetryEvent: AdCompleteTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        skyhighAdsDelegate.processTelemetryEvent(adCompleteTelemetryEvent)
        // Completion and the incomplete event below both close the ad the same way.
        adEventMediator.changeStateToNotInAdState()
    }

    override fun processAdIncompleteEvent(
        videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        skyhighAdsDelegate.processTelemetryEvent(videoIncompleteWithBreakItemEvent)
        adEventMediator.changeStateToNotInAdState()
    }

    override fun processAdStartEvent(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // The phase does not change, so further start events are also forwarded until the ad ends.
        skyhighAdsDelegate.processTelemetryEvent(adStartEvent)

    }

    override fun processHadOpportunityNoAdResponseEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>) {
        // log the event here.. the important thing is that we don't process this event.
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(PlaybackPhaseState.AD_PLAYBACK_SUCCESS_STATE,
            hadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate
            )

    }

    override fun processVideoErrorEvent(videoErrorEvent: VideoErrorEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>) {
        // Uses a different delegate call than the failure phase, which reports errors with plain
        // processTelemetryEvent.
        skyhighAdsDelegate.processTelemetryEventWithAdNotCompletedWhenVideoErrorEvent(videoErrorEvent)
        adEventMediator.changeStateToNotInAdState()
    }
}
