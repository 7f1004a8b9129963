package bravelio.core

/**
 * A block run for an extent after the behaviors of the current event have run.
 */
class Effect(
    val name: String?,
    val block: (Extent<*>) -> Unit,
    val extent: Extent<*>
)
