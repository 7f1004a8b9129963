package bravelio.core

/**
 * A block of code with an optional name.
 */
class NamedAction(
        val name: String?,
        val block: () -> Unit

)
