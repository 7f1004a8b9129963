/*
 * Single-method test deciding whether a given integer position passes.
 */
package app.curated.rx

interface PositionPredicate {
    fun test(position: Int): Boolean
}
