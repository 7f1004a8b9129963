package bravelio.core

import com.valsatec.bravelio.exception.BraveLioException
import com.valsatec.bravelio.exception.ExtentsCanOnlyBeAddedDuringAnEventException

/**
 * A group of behaviors and resources that are added to and removed from the graph together.
 *
 * @param graph The graph that owns this extent.
 */
open class Extent<SubclassType>(val graph: BraveLio) {

    /**
     * The event during which this extent was added to the graph.
     */
    var addedEvent: Event? = null

    /**
     * Behaviors belonging to this extent.
     *
     * @see Behavior
     */
    var behaviors: MutableList<Behavior> = mutableListOf()

    /**
     * Resources belonging to this extent.
     *
     * @see Resource
     */
    var resources: MutableList<Resource> = mutableListOf()

    /**
     * Reflects only over fields declared on the runtime class itself, not inherited ones. Only
     * fields whose type is exactly Resource get named, and a name that is already set is kept.
     */
    fun collectAndNameResources() {
        // Elapsed wall-clock milliseconds are printed to standard output on every call.
        val start = System.currentTimeMillis()
        javaClass.declaredFields.forEach { field ->
            if (field.type == Resource::class.java) {
                field.isAccessible = true
                val resource = field.get(this) as Resource
                if (resource.debugName == null) {
                    println("setting debugName for ${field.name}")
                    resource.debugName = field.name
                }
            }
        }
        println("collectAndNameResources() time was ${System.currentTimeMillis() - start} ms")
    }

    /**
     * Create a behavior in this extent; the behavior adds itself to [behaviors].
     */
    @Suppress("UNCHECKED_CAST")
    fun createBehavior(inputs: List<Resource>?, outputs: List<Resource>?, block: SubclassType.() -> Unit): Behavior =
        Behavior(this, inputs, outputs, block as (Extent<*>) -> Unit)

    /**
     * Add this extent with its resources and behaviors to the graph. Must be called within an event.
     */
    fun addToGraph() {
        // Fails before any resource is renamed, so a call outside an event leaves names untouched.
        if (graph.currentEvent == null) throw BraveLioException("addToGraph must be called within an event. Extent=$this")

        // Name the resources after their fields
        collectAndNameResources()

        // Confirm this extent has not been added already
        if (addedEvent != null) throw BraveLioException("Extent $this has already been added to the graph: $graph")

        // Confirm this extent is being added within in an event
        addedEvent = graph.currentEvent
            ?: throw ExtentsCanOnlyBeAddedDuringAnEventException("Extents can only be added during an event.", this)

        // Mark all the resources as part of an added extent
        resources.forEach {
            it.isInExtent = true
        }

        // Behaviors are only queued on the graph's pending collection here, not run.
        behaviors.forEach {
            graph.pendingBehaviors.add(it)
        }
    }

    /**
     * Remove this extent from the graph if it was added. Must be called within an event.
     */
    open fun removeFromGraph() {

        // Without a current event this throws, even when the extent was never added.
        if (graph.currentEvent == null) throw BraveLioException("removeFromGraph must be called within an event. Extent=$this")

        // Only an added extent is removed
        if (addedEvent != null) {
            graph.removeExtent(this)
        }
    }

    /**
     * Queue a named effect block on the graph for this extent. Must be called within an event.
     */
    @Suppress("UNCHECKED_CAST")
    fun addEffect(name: String?, block: SubclassType.() -> Unit) {
        if (graph.currentEvent == null) throw BraveLioException("Effects can only be added during an event loop.")
        // The receiver-typed block is cast to take Extent<*>, so it must only be invoked with this
        // extent.
        val newEffect = Effect(
            name = name,
            block = block as (Extent<*>) -> Unit,
            extent = this
        )
        // Add it to the end
        graph.effects.addLast(newEffect)
    }
}
