/*
 * Tracks which ad playback phase a player is in and routes each ad telemetry event to a handler
 * chosen by that phase. The phase is the enum held in currentPlaybackPhaseState; every process
 * call asks it for an IAdPlaybackPhaseState via create(this) and passes the event and the
 * SkyhighAdsDelegate on. Handlers report events to the delegate and call back into this class to
 * move the phase, usually to NOT_IN_AD_STATE, or to ILLEGAL_STATE when an event arrives in a phase
 * that does not accept it. The changeStateTo methods that take an event set the phase first and
 * then feed that event through the new phase's handler. The phase and debug flag survive Parcel
 * round trips.
 */
package com.yahoo.mobile.client.android.mediator

import android.os.Parcel
import android.os.Parcelable

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.AdEventMediatorI
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.android.processTelemetryEventWasInWrongAdMediatorState

import ads.adbreak.SkyhighAdsDelegate

/**
 * The debug flag decides whether an out-of-phase event throws or is only reported; as a data
 * class, equality and copy cover both constructor properties.
 */
data class AdEventMediator(
    var currentPlaybackPhaseState: PlaybackPhaseState,
    val isBuildConfigDebug: Boolean = false
): AdEventMediatorI {


    /**
     * Only reached from the out-of-phase path below.
     */
    private fun changeStateToIllegalState() {
        currentPlaybackPhaseState = PlaybackPhaseState.ILLEGAL_STATE
    }

    /**
     * Resolved again on every event, so a phase change made while handling one event applies from
     * the next event on.
     */
    private fun getCurrentPlaybackState(): IAdPlaybackPhaseState {
        return currentPlaybackPhaseState.create(this)
    }

    fun changeStateToAdPlaybackFailureState(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // Setting the phase before processing makes the error go to the failure phase's handler
        // instead of the handler of the phase the mediator was in.
        currentPlaybackPhaseState = PlaybackPhaseState.AD_PLAYBACK_FAILURE_STATE

        processVideoErrorEvent(videoErrorEvent, skyhighAdsDelegate)

    }

    fun changeStateToAdPlaybackSuccessState(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // Set before the start event is processed so it is handled under the success phase;
        // AdPlaybackSuccessState leaves the phase unchanged on a start event, so it stays here
        // until a complete, incomplete or error event arrives.
        currentPlaybackPhaseState = PlaybackPhaseState.AD_PLAYBACK_SUCCESS_STATE

        processAdStartEvent(adStartEvent, skyhighAdsDelegate)

    }

    fun changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
        playbackPhaseState: PlaybackPhaseState,
        shouldNotBePresentTelemetryEvent: TelemetryEventWithMediaItem,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>,
        reason: String = ""
    ) {
        // In debug builds the exception is thrown before reporting, so the phase is left unchanged
        // and nothing reaches the delegate.
        if(isBuildConfigDebug) {
            throw IllegalStateException("playbackstate: ${playbackPhaseState} , event: ${shouldNotBePresentTelemetryEvent}")
        }

        val logMsg = "currentState: ${playbackPhaseState} , current telemetry event: ${shouldNotBePresentTelemetryEvent}"
        // Reports the phase the caller passed in, which the state classes set to their own phase.
        skyhighAdsDelegate.processTelemetryEventWasInWrongAdMediatorState(
            reason,
            shouldNotBePresentTelemetryEvent,
            playbackPhaseState
        )

        // From here on events go to whatever handler ILLEGAL_STATE resolves to.
        changeStateToIllegalState()
    }

    fun changeStateToNoAdFoundState(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        currentPlaybackPhaseState = PlaybackPhaseState.NO_AD_FOUND_STATE

        // NO_AD_FOUND_STATE and NO_OPPORTUNITY_STATE take the same event type and differ only in
        // the phase that then handles it.
        processHadOpportunityNoAdResponseEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate)

    }

    fun changeStateToNoOpportunityState(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        currentPlaybackPhaseState = PlaybackPhaseState.NO_OPPORTUNITY_STATE
        // send out event
        processHadOpportunityNoAdResponseEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate)
    }

    /**
     * Resets the phase without sending any event.
     */
    fun changeStateToNotInAdState() {
        currentPlaybackPhaseState = PlaybackPhaseState.NOT_IN_AD_STATE

    }

    fun processAdCompleteEvent(adCompleteTelemetryEvent: AdCompleteTelemetryEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>) {
        // The process methods hold no logic of their own; the current phase's handler decides what
        // to report and where to move.
        getCurrentPlaybackState().processAdCompleteEvent(adCompleteTelemetryEvent, skyhighAdsDelegate)

    }

    fun processAdInCompleteEvent(videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent,skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>) {
        getCurrentPlaybackState().processAdIncompleteEvent(videoIncompleteWithBreakItemEvent, skyhighAdsDelegate)

    }

    fun processAdStartEvent(adStartEvent: AdStartEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>) {
        getCurrentPlaybackState().processAdStartEvent(adStartEvent, skyhighAdsDelegate)

    }

    fun processHadOpportunityNoAdResponseEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>) {
        getCurrentPlaybackState().processHadOpportunityNoAdResponseEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate)

    }

    fun processVideoErrorEvent(videoErrorEvent: VideoErrorEvent,skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>) {
        getCurrentPlaybackState().processVideoErrorEvent(videoErrorEvent, skyhighAdsDelegate)

    }

    companion object {
        @JvmStatic
        fun create(): AdEventMediator {
            // Starts outside any ad with the debug flag false.
            return AdEventMediator(PlaybackPhaseState.NOT_IN_AD_STATE)
        }

        /**
         * Assigned in the companion's init block, so it is set once the companion object is
         * initialised.
         */
        lateinit var CREATOR: Parcelable.Creator<AdEventMediator>

        init {
            CREATOR = Creator()
        }
    }

    class Creator : Parcelable.Creator<AdEventMediator> {
        override fun createFromParcel(parcel: Parcel): AdEventMediator {
            // Reads in the order writeToParcel writes: enum name, then flag; a null string fails
            // on !! and an unknown name makes valueOf throw IllegalArgumentException.
            return AdEventMediator(PlaybackPhaseState.valueOf(parcel.readString()!!), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<AdEventMediator?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currentPlaybackPhaseState.name)
        // Written as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isBuildConfigDebug) 1 else 0)
    }
}
