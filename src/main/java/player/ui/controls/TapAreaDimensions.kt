package player.ui.controls

/**
 * Dimension provider that can provide specific attributes required by the double tap controls
 */
internal interface TapAreaDimensions {
    /**
     * Width in pixels of the area that double taps are measured against; a width of zero makes
     * both thresholds zero.
     */
    fun getWidth(): Int
}
