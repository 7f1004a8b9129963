package com.valsatec.mobile.client.android.behaveg

import app.clock.impl.PlayerSetup

/**
 * Adds to the graph the shared AllPlayersExtent held by PlayerSetup.
 */
object GlobalsReinitAction : () -> Unit {
    override fun invoke() {
        PlayerSetup.allPlayersExtent.addToGraph()
    }
}
