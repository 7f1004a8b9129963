/*
 * Builds a synchronous store: createStore passes a plain store factory through an optional
 * enhancer such as applyMiddleware. The plain store runs the reducer on each dispatch and then
 * notifies subscribers. applyMiddleware sends actions through its middleware chain before they
 * reach the inner store, and shares that store's state and subscriptions.
 */
package com.valsatec.mobile.redux

fun <State> createStore(
    reducer: (State, Action) -> State,
    initState: State,
    enhancer: ((((State, Action) -> State, State) -> Store<State>) -> ((State, Action) -> State, State) -> Store<State>) = { it }
): Store<State> {
    // The enhancer receives the plain factory and returns the factory that is actually called; the
    // default returns it unchanged.
    return enhancer { reducer, initState ->
        object : Store<State> {
            private val subscribers: MutableList<(State) -> Unit> = mutableListOf()
            private var currentState: State = initState

            override fun invoke(action: Action) {
                currentState = reducer(currentState, action)
                // Subscribers are called synchronously after the reducer, in subscription order.
                // Iterates over a snapshot, so subscribing or revoking from inside a callback
                // takes effect from the next dispatch.
                subscribers.toList().forEach { it(currentState) }
            }

            override fun subscribe(subscriber: (State) -> Unit): () -> Unit {
                subscribers.add(subscriber)
                // Removes one equal entry, so a lambda subscribed twice is called twice per
                // dispatch until both of its revokers run.
                return { subscribers.remove(subscriber) }
            }

            override val state: State
                get() = currentState

        }
    }(reducer, initState)
}

fun <State> applyMiddleware(
    vararg middlewares: (Store<State>, (Action) -> Unit, Action) -> Unit
): ((((State, Action) -> State, State) -> Store<State>) -> ((State, Action) -> State, State) -> Store<State>) {
    return { creator ->

        { reducer, initialState ->
            object : Store<State> {
                // The inner store is built once here. The dispatch below folds from the right, so
                // the first middleware is outermost: with middlewares a and b, a's next runs b,
                // and b's next is the inner store. Calling this instead of next restarts the whole
                // chain.
                private val store = creator(reducer, initialState)

                // Each middleware wraps the next dispatcher and receives this enhanced store
                private val dispatch: (Action) -> Unit = middlewares.foldRight(store as (Action) -> Unit) { processor, next ->
                    { processor(this, next, it) }
                }

                override fun invoke(action: Action) {
                    dispatch(action)
                }

                override val state: State
                    get() = store.state

                override fun subscribe(subscriber: (State) -> Unit): () -> Unit {
                    return store.subscribe(subscriber)
                }
            }
        }
    }
}
