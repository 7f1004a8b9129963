package com.valsatec.bravelio

/**
 * The value persistence policy of the `state`
 */
enum class ValuePersistence {
    Persistent,

    Transient,

    TransientTrace
}
