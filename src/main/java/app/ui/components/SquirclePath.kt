/*
 * Outlines a rounded square in a size-by-size box with four cubic curves. It starts at the top
 * edge's midpoint, goes clockwise and ends back at that point.
 */
package app.ui.components

import android.graphics.Path

class SquirclePath(size: Float) : Path() {

    init {
        // For size 100, the control points sit at 82 and 18 and the midpoint at 50.
        val controlPointOffset = size * 0.82f
        val controlPointInverseOffset = size - controlPointOffset
        val midPoint = size * 0.5f

        moveTo(midPoint, 0f)
        cubicTo(controlPointOffset, 0f, size, controlPointInverseOffset, size, midPoint)
        cubicTo(size, controlPointOffset, controlPointOffset, size, midPoint, size)
        cubicTo(controlPointInverseOffset, size, 0f, controlPointOffset, 0f, midPoint)
        cubicTo(0f, controlPointInverseOffset, controlPointInverseOffset, 0f, midPoint, 0f)
    }
}
