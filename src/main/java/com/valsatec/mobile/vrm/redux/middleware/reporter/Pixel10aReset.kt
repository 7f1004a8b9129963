/*
 * Returns a copy of the send state with pixel10aSent false, marking that pixel unsent again.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.valsatec.mobile.vrm.redux.middleware.reporter.AdPixels.PixelSendState

object Pixel10aReset : (PixelSendState) -> PixelSendState {
    override fun invoke(it: PixelSendState) = it.copy(pixel10aSent = false)
}
