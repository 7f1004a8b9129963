/*
 * A deferred action: invoking it updates the moment with the captured value.
 */
package com.valsatec.bravelio

import bravelio.core.Moment

internal class MomentUpdateWithAction<T>(private val moment: Moment<T>, private val value: T) : () -> Unit {
    override fun invoke() = moment.update(value)
}
