package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import android.content.Context

import android.util.Log
import com.dratemex.mobile.client.android.sapiMediaItemProvider.VastMacros

import ad.client.network.impl.NetworkModule
import ads.beacon.BeaconSender

/**
 * Beacons are sent with the userAgent given here.
 */
class VastEventProcessorImpl(val context: Context, val userAgent: String) : BeaconSender {

    /**
     * Every beacon from this processor is queued through this single module.
     */
    private val trackingWorkManager = NetworkModule(this.context)

    // Replaces the VAST macros in the beacon URL with the given values
    private fun substitute(input: String, macroMap: Map<String, String>): String {
        return VastMacros.replaceMacros(input, macroMap)
    }

    override fun fireBeacons(beacons: List<String>, macroMap: Map<String, String>) {
        Log.d(javaClass.simpleName, "firing " + beacons + " macroMap " + macroMap)
        // An empty list sends nothing. Every beacon uses the same macroMap and is queued as its
        // own request, in list order.
        for (beacon in beacons) {
            // Enqueues a tracking-pixel request for each substituted beacon URL
            trackingWorkManager.addTracking(
                substitute(beacon, macroMap = macroMap),
                userAgent = userAgent
            )
        }
    }

}
