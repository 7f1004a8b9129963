/*
 * Immutable pair of float X and Y positions, carried by TapArea.
 */
package player.ui.controls

data class Coordinates(
    val posX: Float,
    val posY: Float)
