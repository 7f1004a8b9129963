/*
 * Lets every registered Reporter observe each action together with the state after it. Reporters
 * cannot dispatch.
 */
package com.valsatec.mobile.redux.middleware

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store

class Reporters<S>(private vararg val reporters: Reporter<S>) : Middleware<S> {
    interface Reporter<S> {
        fun reactOn(action: Action, state: S)
    }

    override fun invoke(store: Store<S>, nextDispatch: (Action) -> Unit, action: Action) {
        // Forwarding first means reporters see the updated state.
        nextDispatch(action)
        val state = store.state
        reporters.forEach { it.reactOn(action, state) }
    }
}
