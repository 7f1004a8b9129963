package com.dratemex.mobile.client.android.om.clientsideom

import android.view.View
import com.dratemex.mobile.client.android.player.VDMSPlayer

/**
 * Stand-in for the Open Measurement wrapper SDK (not served by the registry): the one member the
 * video SDK calls. It attaches no client-side ad session to the player.
 */
class ClientSideAdSessionWrapperFactory {
    companion object {
        @JvmStatic
        fun createClientSideAdSessionWrapperFactory(player: VDMSPlayer, adView: View) {
        }
    }
}
