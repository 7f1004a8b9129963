/*
 * A deferred action: invoking it passes the captured value and the changesOnly flag to
 * state.update.
 */
package com.valsatec.bravelio

import bravelio.core.State

internal class StateUpdateWithAction<T>(private val state: State<T>,
                                    private val newValue: T,
                                    private val changesOnly: Boolean): () -> Unit {
    override fun invoke() = state.update(newValue, changesOnly)
}
