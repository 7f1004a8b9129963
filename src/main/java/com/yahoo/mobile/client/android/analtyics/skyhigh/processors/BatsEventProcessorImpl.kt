/*
 * Forwards every BATS event that Skyhigh outputs to SnoopyManager as an ad break beacon.
 * SkyhighInit installs an instance as the delegate's default BATS processor.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

import ads.bats.output.BatsOutput
import app.bats.event.BatsEvent

/**
 * BatsEventProcessorImpl sends Bats beacon events to the snoopyManager
 */
class BatsEventProcessorImpl(val snoopyManager: SnoopyManager) : BatsOutput {

    override fun outputToBats(batsEvent: BatsEvent) {
        val message = "outputToBats eventName: ${batsEvent.beaconName}. batsEvent = $batsEvent"
        snoopyManager.pushAdBreakBeaconEvent(batsEvent)
    }
}
