/*
 * A deferred action: invoking it calls addToGraph on the wrapped extent.
 */
package com.valsatec.bravelio

import bravelio.core.Extent

internal class ExtentAddToGraphAction(private val extent: Extent<*>) : () -> Unit {
    override fun invoke() = extent.addToGraph()
}
