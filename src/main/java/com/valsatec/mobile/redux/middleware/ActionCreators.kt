/*
 * Runs each action through the rest of the chain, then lets every registered ActionCreator react
 * to it with the resulting state.
 */
package com.valsatec.mobile.redux.middleware

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store

/**
 * A middleware that creates new actions in response to specific actions.
 */
class ActionCreators<S>(private vararg val creators: ActionCreator<S>) : Middleware<S> {
    interface ActionCreator<S> {
        fun reactOn(action: Action, state: S, dispatch: (Action) -> Unit)
    }

    override fun invoke(store: Store<S>, nextDispatch: (Action) -> Unit, action: Action) {
        // The action goes on first, so creators see the state after it. The store itself is their
        // dispatch function, not nextDispatch.
        nextDispatch(action)
        val state = store.state
        creators.forEach { it.reactOn(action, state, store) }
    }
}
