/*
 * Each constant overrides create to build a fresh handler for its own phase, bound to the given
 * mediator. Switching phases means calling create on the target constant rather than branching on
 * the constant.
 */
package com.yahoo.mobile.client.android.mediator

/**
 * The phases of AdEventMediator; each builds the handler that takes the phase's telemetry events.
 */
enum class PlaybackPhaseState {
    NOT_IN_AD_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = NotInAdState(adEventMediator)
    },
    AD_PLAYBACK_SUCCESS_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = AdPlaybackSuccessState(adEventMediator)
    },
    AD_PLAYBACK_FAILURE_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = AdPlaybackFailureState(adEventMediator)
    },
    NO_AD_FOUND_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = NoAdFoundState(adEventMediator)
    },
    NO_OPPORTUNITY_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = NoOpportunityState(adEventMediator)
    },
    ILLEGAL_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = IllegalState(adEventMediator)
    };

    /**
     * Abstract, so every constant has to supply its own factory; a constant added without create
     * does not compile.
     */
    abstract fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState
}
