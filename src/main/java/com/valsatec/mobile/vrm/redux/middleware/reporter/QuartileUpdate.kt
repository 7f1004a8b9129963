/*
 * Returns a copy of the send state with quartile replaced by the constructor value, even when
 * lower.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.valsatec.mobile.vrm.redux.middleware.reporter.AdPixels.PixelSendState

class QuartileUpdate(private val quartile: Int) : (PixelSendState) -> PixelSendState {
    override fun invoke(it: PixelSendState) = it.copy(quartile = quartile)
}
