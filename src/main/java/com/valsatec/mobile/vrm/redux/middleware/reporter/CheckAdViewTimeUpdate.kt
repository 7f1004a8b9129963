/*
 * Returns a copy of the pixel send state with adViewChecked set true; other fields unchanged.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.valsatec.mobile.vrm.redux.middleware.reporter.AdPixels.PixelSendState

object CheckAdViewTimeUpdate : (PixelSendState) -> PixelSendState {
    override fun invoke(it: PixelSendState) = it.copy(adViewChecked = true)
}
