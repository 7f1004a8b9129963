/*
 * Returns a copy of the send state with pixel10bSent set true; other fields kept.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.valsatec.mobile.vrm.redux.middleware.reporter.AdPixels.PixelSendState

object Pixel10bUpdate : (PixelSendState) -> PixelSendState {
    override fun invoke(it: PixelSendState) = it.copy(pixel10bSent = true)
}
