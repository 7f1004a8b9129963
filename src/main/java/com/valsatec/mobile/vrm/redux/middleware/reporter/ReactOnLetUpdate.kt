/*
 * Stamps the pixel send state with the current time: the returned copy's timeMs comes from
 * pixels.timeService, and no other field or constructor argument affects the result.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.middleware.reporter.AdPixels.PixelSendState
import com.valsatec.mobile.vrm.redux.state.AdPlayback
import com.valsatec.mobile.vrm.redux.state.Context
import com.valsatec.mobile.vrm.redux.state.Slot
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

class ReactOnLetUpdate(
    val playback: AdPlayback,
    val slot: Slot,
    val pixels: AdPixels,
    val adPlaybackBySlotId: Map<*, *>,
    val action: Action,
    val resultBySlotId: Map<*, *>,
    val itemById: Map<*, *>,
    val context: Context,
    val state: State,
    val response: VrmResponse.Success
) : (PixelSendState) -> PixelSendState {
    /**
     * Reads the clock at invoke time, not construction, so each call can record a later time.
     */
    override fun invoke(it: PixelSendState) = it.copy(timeMs = pixels.timeService.timeMs)
}
