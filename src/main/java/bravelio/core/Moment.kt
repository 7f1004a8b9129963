/*
 * update stamps the value with the current event and notifies the graph, and justUpdated compares
 * that stamp with the event now running.
 */
package bravelio.core

/**
 * A resource that holds a value only for the event in which it was updated.
 */
class Moment<T>(extent: Extent<*>, debugName: String? = null) : Resource(extent, debugName) {

    private var happenedEvent: Event? = null
    private var happenedValue: T? = null

    val justUpdated: Boolean
        get() = happenedEvent != null && happenedEvent == graph.currentEvent

    @Suppress("UNCHECKED_CAST")
    val value: T
        get() = happenedValue as T

    fun update(value: T) {
        // Outside an event the stamp is null: justUpdated stays false and no dependent is
        // activated.
        happenedEvent = graph.currentEvent
        happenedValue = value
        graph.resourceTouched(this)
    }
}
