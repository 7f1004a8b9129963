/*
 * Listens to redux actions and forwards three kinds to an AdsSessionCallback. A successful VRM
 * response starts a session sized by the state's slot ids. A slot result that is an ad whose item
 * has finished becomes a VrmAd carrying the dispatch function and slot id. A finished group cursor
 * ends the session, and other actions are ignored. The callback is mutable and defaults to Stub,
 * so events arriving before a real callback is set are dropped.
 */
package com.quatador.o2.android.vrmsdk.impl

import com.quatador.o2.android.vrmsdk.AdsSessionCallback
import com.quatador.o2.android.vrmsdk.VRMAd
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * This adapter translates VRM redux actions to [AdsSessionCallback] callbacks.
 */
class AdSessionAdapter(var adsSessionCallback: AdsSessionCallback = Stub) : ActionCreators.ActionCreator<State> {

    override fun reactOn(action: Action, state: State, dispatch: ((Action) -> Unit)) {
        val ids = state.slotsIds
        val itemById = state.itemById

        when (action) {
            is Actions.Vrm2ResponseAvailable -> {
                val vrmResponse = action.vrmResponse
                if (vrmResponse is VrmResponse.Success) {
                    // With no slots, no onSessionStart is sent for this response.
                    if (ids.isEmpty()) {
                        return
                    }

                    adsSessionCallback.onSessionStart(ids.size, vrmResponse.version)
                }
            }

            is Actions.SlotResultObtained -> {
                val slotResult = action.result
                if (slotResult is Result.Ad) {
                    val item = itemById[slotResult.itemId]
                    // An ad whose item is missing from itemById or not yet Finished produces no
                    // callback.
                    if (item is Item.Finished) {
                        adsSessionCallback.onNewAd(
                            VrmAd(
                                dispatch,
                                action.slotId,
                                item
                            )
                        )
                    }
                }
            }

            is Actions.GroupCursorChanged -> {
                if (action.cursor is GroupCursor.Finished) {
                    adsSessionCallback.onSessionEnd()
                }
            }
        }
    }

    object Stub : AdsSessionCallback {
        override fun onSessionStart(numberOfSlots: Int, vrmVersion: String) {}

        override fun onNewAd(vrmAd: VRMAd) {}

        override fun onSessionEnd() {}
    }
}
