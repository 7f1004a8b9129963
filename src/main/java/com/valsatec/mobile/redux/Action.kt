package com.valsatec.mobile.redux

/**
 * Basic interface of redux action.
 */
interface Action {
    /**
     * Default action for initialization.
     */
    object Init : Action
}
