/*
 * Abstracts current time behind one shared clock, which must be assigned before use.
 */
package app.clock

interface Clock2 {
    fun now(): Long

    companion object {
        lateinit var clock: Clock2
    }
}
