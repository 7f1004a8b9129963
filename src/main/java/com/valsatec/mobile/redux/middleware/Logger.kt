package com.valsatec.mobile.redux.middleware

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store

/**
 * Builds a description of each dispatched [Action] and the state change it causes if [enabled] is set to `true`.
*/
class Logger<S>(private val enabled: Boolean) : Middleware<S> {
    override fun invoke(store: Store<S>, dispatch: (Action) -> Unit, action: Action) {
        if (enabled) {
            // The state is read before and after dispatch, so the description covers only the
            // change this action made.
            val firstState = store.state
            dispatch(action)
            val secondState = store.state
            "Action: $action $firstState -> $secondState"
        } else {
            dispatch(action)
        }
    }
}
