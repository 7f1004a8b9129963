/*
 * Building a resource adds it to its extent's list, and the graph links it to behaviors through
 * suppliedBy and subsequents.
 */
package bravelio.core

/**
 * A node of the graph that behaviors read (inputs) and write (outputs). A resource registers itself
 * with its extent when built.
 */
open class Resource(val extent: Extent<*>, var debugName: String? = null) {

    val graph: BraveLio = extent.graph

    var isInExtent: Boolean = false

    /**
     * Set while the graph links a behavior that outputs this resource; subsequents holds the
     * behaviors that read it.
     */
    var suppliedBy: Behavior? = null

    val subsequents: MutableSet<Behavior> = mutableSetOf()

    init {
        extent.resources.add(this)
    }

    override fun toString(): String = "Resource(debugName=$debugName)"
}
