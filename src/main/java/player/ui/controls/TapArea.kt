/*
 * A tap area is either the left or the right half, and each carries reassignable Coordinates
 * through the abstract property.
 */
package player.ui.controls

sealed class TapArea {
    data class LeftHalf(override var coordinates: Coordinates): TapArea()

    data class RightHalf(override var coordinates: Coordinates): TapArea()

    abstract val coordinates: Coordinates
}
