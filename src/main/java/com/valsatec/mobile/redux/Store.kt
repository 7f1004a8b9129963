package com.valsatec.mobile.redux

/**
 * The basic store interface.
 * Similar like Javascript Redux, Provides three basic methods for a store which is reading state and publishing action.
 */
interface Store<State> : (Action) -> Unit {
    /**
     * Read current state of the store
     */
    val state: State

    /**
     * Subscribe the state change of this store.
     *
     * @param subscriber this callback will be invoked when the state changes. You can only read the state. Don't dispatch another action.
     *
     * @return Revoker, calling it will stop subscription and remove subscriber from the store.
     */
    fun subscribe(subscriber: (State) -> Unit): () -> Unit
}
