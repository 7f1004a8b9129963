/*
 * Holds a resource; the message is s followed by " Resource=" and the resource.
 */
package com.valsatec.bravelio.exception

import bravelio.core.Resource

class MissingInitialValuesException(
        s: String, val resource: Resource)
    : BraveLioException(s + " Resource=" + resource)
