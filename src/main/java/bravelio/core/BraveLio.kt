/*
 * Runs on the calling thread: the outermost action call drains the action queue, while nested
 * calls only add to it. Each pass takes the first job available, in this order: link pending
 * behaviors, run one activated behavior, run one effect, or else close the event and start the
 * next action. An exception from any block clears every queue and is rethrown.
 */
package bravelio.core

import com.valsatec.bravelio.OrderingState
import com.valsatec.bravelio.exception.BehaviorDependencyCycleDetectedException
import java.util.ArrayDeque
import java.util.PriorityQueue

/**
 * The graph: runs each action as one event, then the behaviors whose inputs the event updated
 * (in dependency order), then the effects those behaviors queued.
 */
class BraveLio {

    /**
     * Non-null while an event runs, including while its effects run; action checks it to decide
     * whether to start the loop.
     */
    var currentEvent: Event? = null

    var lastEvent: Event = Event.INITIAL_EVENT

    /** Behaviors of extents added in the current event, linked at the next step of the loop. */
    val pendingBehaviors: MutableList<Behavior> = mutableListOf()

    val effects: ArrayDeque<Effect> = ArrayDeque()

    private val actions: ArrayDeque<NamedAction> = ArrayDeque()
    private val behaviors: MutableSet<Behavior> = mutableSetOf()
    /**
     * A PriorityQueue does not re-sort entries whose keys change later, which is why order
     * rebuilds the queue after the keys are worked out again.
     */
    private var activated: PriorityQueue<Behavior> = PriorityQueue()

    /**
     * Run block as a new event; inside an event the action waits until the current one ends.
     */
    fun action(impulse: String?, block: () -> Unit) {
        actions.addLast(NamedAction(impulse, block))
        if (currentEvent == null) eventLoop()
    }

    private fun eventLoop() {
        try {
            while (true) {
                val event = currentEvent
                if (event != null && pendingBehaviors.isNotEmpty()) {
                    linkPending(event.sequence)
                    continue
                }
                if (event != null && activated.isNotEmpty()) {
                    val behavior = activated.remove()
                    // A behavior with an endSequence has been removed and is skipped.
                    if (behavior.endSequence == null) behavior.block(behavior.extent)
                    continue
                }
                // Effects run only when no behavior is activated, and any behavior an effect
                // activates runs before the next effect.
                if (effects.isNotEmpty()) {
                    val effect = effects.removeFirst()
                    effect.block(effect.extent)
                    continue
                }
                if (event != null) {
                    lastEvent = event
                    currentEvent = null
                }
                // Actions queued by behaviors or effects start the next event in this same loop,
                // which ends only when no action is left.
                val action = actions.pollFirst() ?: break
                // For example, with lastEvent at sequence 4 the next action runs as event 5,
                // stamped with the wall-clock time.
                currentEvent = Event(lastEvent.sequence + 1, System.currentTimeMillis(), action.name)
                action.block()
            }
        } catch (e: Exception) {
            // Leave the graph clean so the next action can run.
            currentEvent = null
            actions.clear()
            effects.clear()
            activated.clear()
            pendingBehaviors.clear()
            throw e
        }
    }

    internal fun resourceTouched(resource: Resource) {
        val event = currentEvent ?: return
        resource.subsequents.forEach { activate(it, event.sequence) }
    }

    private fun activate(behavior: Behavior, sequence: Long) {
        // startSequence marks a behavior as already queued for this event, so it is activated only
        // once even when several of its inputs change.
        if (behavior.startSequence != sequence) {
            behavior.startSequence = sequence
            activated.add(behavior)
        }
    }

    private fun linkPending(sequence: Long) {
        // The batch is copied and the list cleared first, so behaviors added after this point form
        // a new batch instead of being cleared unlinked.
        val added = pendingBehaviors.toList()
        pendingBehaviors.clear()
        added.forEach { behavior ->
            behavior.dependencies = behavior.inputs?.toSet()
            behavior.dependents = behavior.outputs?.toSet()
            behavior.dependencies?.forEach { it.subsequents.add(behavior) }
            // A later behavior that writes the same resource takes the earlier one's place as its
            // supplier.
            behavior.dependents?.forEach { it.suppliedBy = behavior }
            behaviors.add(behavior)
        }
        order()
        // A new behavior runs once in the event that adds it.
        added.forEach { activate(it, sequence) }
    }

    /** sortKey is one more than the largest sortKey of the behaviors supplying the inputs. */
    private fun order() {
        behaviors.forEach { it.orderingState = OrderingState.Unordered }
        behaviors.forEach { sort(it) }
        activated = PriorityQueue(activated.toList())
    }

    private fun sort(behavior: Behavior) {
        // Finding a behavior still in Ordering means the walk came back to it through its own
        // inputs, which is a cycle.
        if (behavior.orderingState == OrderingState.Ordering) {
            throw BehaviorDependencyCycleDetectedException("Behavior dependency cycle detected.", behavior,
                behavior.dependencies?.toList() ?: emptyList())
        }
        if (behavior.orderingState == OrderingState.Ordered) return
        behavior.orderingState = OrderingState.Ordering
        var key = 0L
        behavior.dependencies?.forEach { input ->
            input.suppliedBy?.let { supplier ->
                sort(supplier)
                // For example, inputs supplied by behaviors with keys 0 and 2 give key 3, and a
                // behavior with no supplied input gets key 0.
                key = maxOf(key, supplier.sortKey + 1)
            }
        }
        behavior.sortKey = key
        behavior.orderingState = OrderingState.Ordered
    }

    /**
     * Take an extent's behaviors and resources out of the graph.
     */
    fun removeExtent(extent: Extent<*>) {
        extent.behaviors.forEach { behavior ->
            behavior.endSequence = currentEvent?.sequence ?: lastEvent.sequence
            behavior.dependencies?.forEach { it.subsequents.remove(behavior) }
            // The link is cleared only if it is still this behavior, so a newer supplier of the
            // resource keeps its link.
            behavior.dependents?.forEach { if (it.suppliedBy === behavior) it.suppliedBy = null }
            behaviors.remove(behavior)
            activated.remove(behavior)
            pendingBehaviors.remove(behavior)
        }
        extent.resources.forEach { it.isInExtent = false }
        extent.addedEvent = null
    }
}
