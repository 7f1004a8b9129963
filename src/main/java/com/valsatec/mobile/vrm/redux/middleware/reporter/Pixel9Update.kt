/*
 * Returns a copy of the send state with pixel9Sent true; other fields kept.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.valsatec.mobile.vrm.redux.middleware.reporter.AdPixels.PixelSendState

object Pixel9Update : (PixelSendState) -> PixelSendState {
    override fun invoke(it: PixelSendState) = it.copy(pixel9Sent = true)
}
