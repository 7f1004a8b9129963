/*
 * On Init, while no response is stored yet, runs the injected parser over the context's raw
 * response JSON and dispatches the result as Vrm2ResponseAvailable; every other action is ignored.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

class VrmResponseParseLogic(private val parse: (String) -> VrmResponse) : ActionCreators.ActionCreator<State> {
    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {
        when {
            action is Action.Init && state.vrmResponse == VrmResponse.Unavailable -> {
                // Whatever the parser returns is dispatched as is.
                val response = parse(state.vrmContext.vrmResponseJson)
                dispatch(Actions.Vrm2ResponseAvailable(response))
            }
        }
    }
}
