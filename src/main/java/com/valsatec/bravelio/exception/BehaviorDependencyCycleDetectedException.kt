/*
 * Holds a behavior and a resource cycle; the message is s followed by " Behavior=" and the
 * behavior.
 */
package com.valsatec.bravelio.exception

import bravelio.core.Behavior
import bravelio.core.Resource

class BehaviorDependencyCycleDetectedException(
        s: String, val behavior: Behavior,
        val cycle: List<Resource>
) : BraveLioException(s + " Behavior=" + behavior)
