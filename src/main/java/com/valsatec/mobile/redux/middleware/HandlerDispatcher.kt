package com.valsatec.mobile.redux.middleware

import android.os.Handler
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store

/**
 * A middle ware that forcefully dispatches actions on a specified [Handler].
 * Use with caution: action dispatching is asynchronous.
 */
class HandlerDispatcher<S>(private val handler: Handler) : Middleware<S> {
    override fun invoke(store: Store<S>, dispatch: (Action) -> Unit, action: Action) {
        // The rest of the chain runs on a later handler turn, so the caller returns before the
        // reducer applies the action.
        handler.post { dispatch(action) }
    }
}
