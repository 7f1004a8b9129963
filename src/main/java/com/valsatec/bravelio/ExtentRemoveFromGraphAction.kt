/*
 * A deferred action: invoking it calls removeFromGraph on the wrapped extent.
 */
package com.valsatec.bravelio

import bravelio.core.Extent

internal class ExtentRemoveFromGraphAction(private val extent: Extent<*>) : () -> Unit {
    override fun invoke() = extent.removeFromGraph()
}
