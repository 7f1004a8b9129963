package com.valsatec.mobile.redux.middleware

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store

/**
 * A middleware gets the store, the next dispatcher in the chain and the action; it is what
 * applyMiddleware folds over.
 */
typealias Middleware<S> = (Store<S>, (Action) -> Unit, Action) -> Unit
