/*
 * Unchecked base class that the package's other exceptions extend; constructors take a message, a
 * cause, or both.
 */
package com.valsatec.bravelio.exception

/**
 * [BraveLioException] extends from [RuntimeException].
 */
open class BraveLioException : RuntimeException {

    constructor(message: String, ex: Exception?) : super(message, ex)

    constructor(message: String) : super(message)

    constructor(ex: Exception) : super(ex)

}
