package com.valsatec.mobile.client.android.behaveg

import app.clock.impl.PlayerSetup

/**
 * Calls a() on the shared AllPlayersExtent held by PlayerSetup.
 */
object GlobalsReinitAction : () -> Unit {
    override fun invoke() {
        PlayerSetup.allPlayersExtent.a()
    }
}
