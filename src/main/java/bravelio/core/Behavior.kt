/*
 * Describes one unit of graph computation tied to an extent. Creating a Behavior registers it in
 * that extent's behaviors list, and behaviors are ordered by sortKey alone.
 */
package bravelio.core

import com.valsatec.bravelio.OrderingState

/**
 * A block of computation that belongs to an extent, with input and output resources.
 */
class Behavior(
    val extent: Extent<*>,
    var inputs: List<Resource>?,
    var outputs: List<Resource>?,
    var block: (Extent<*>) -> Unit

) : Comparable<Behavior> {

    var dependencies: Set<Resource>? = null
    var dependents: Set<Resource>? = null

    var sortKey: Long = 0L
    internal var orderingState: OrderingState = OrderingState.Unordered

    var startSequence: Long? = null
    var endSequence: Long? = null

    init {
        extent.behaviors.add(this)
    }

    /**
     * Only sortKey is compared, so two different behaviors with equal keys compare as 0; keys 3
     * and 7 give -1.
     */
    override operator fun compareTo(other: Behavior): Int = when {
        this.sortKey == other.sortKey -> 0
        this.sortKey < other.sortKey -> -1
        else -> 1
    }

    override fun toString(): String {
        return "Behavior(debugName=null)"
    }
}
