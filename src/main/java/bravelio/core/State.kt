/*
 * update records the new value with the current event, keeps the value it replaced in previous,
 * and notifies the graph so that readers run.
 */
package bravelio.core

/**
 * A value together with the event that set it.
 */
class StateHistory<T>(val value: T, val event: Event)

/**
 * A resource that keeps its value across events; [previous] is the value it replaced.
 */
class State<T>(extent: Extent<*>, initialValue: T, debugName: String? = null) : Resource(extent, debugName) {

    var current: StateHistory<T> = StateHistory(initialValue, Event.INITIAL_EVENT)

    var previous: StateHistory<T>? = null

    val value: T
        get() = current.value

    fun justUpdated(): Boolean = current.event == graph.currentEvent

    /**
     * With changesOnly, a value equal to the current one is not an update.
     */
    fun update(newValue: T, changesOnly: Boolean) {
        // Outside an event the update is dropped entirely.
        val event = graph.currentEvent ?: return
        if (changesOnly && newValue == current.value) return
        // previous moves only on the first update within an event, so after two updates in one
        // event it still holds the value from before that event.
        if (current.event != event) previous = current
        current = StateHistory(newValue, event)
        graph.resourceTouched(this)
    }
}
