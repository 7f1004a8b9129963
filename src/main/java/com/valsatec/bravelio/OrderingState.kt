/*
 * Tracks ordering status as one of Unordered, Ordered or Ordering.
 */
package com.valsatec.bravelio

internal enum class OrderingState {
    Unordered,
    Ordered,
    Ordering
}
