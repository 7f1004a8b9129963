/*
 * Holds an extent; the message is s followed by " Extent=" and the extent.
 */
package com.valsatec.bravelio.exception

import bravelio.core.Extent

class ExtentsCanOnlyBeAddedDuringAnEventException(
        s: String, val extent: Extent<*>)
    : BraveLioException(s + " Extent=" + extent)
