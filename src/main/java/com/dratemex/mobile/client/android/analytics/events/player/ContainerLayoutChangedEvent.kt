package com.dratemex.mobile.client.android.analytics.events.player

import android.graphics.Rect
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Both media item and break item may be null, so a layout change can be reported with no media
 * loaded.
 */
class ContainerLayoutChangedEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                                  breakItem: BreakItem?,
                                  val displayMetricsWidthPixels: Int,
                                  val displayMetricsHeightPixels: Int,
                                  val viewWidthPixels: Int,
                                  val viewHeightPixels: Int,
                                  val oldViewDimensions: Rect,
                                  val newViewDimensions: Rect) :
        TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type() = TelemetryEventType.CONTAINER_LAYOUT_CHANGED.toString()

    /**
     * Checks whether the view is nearly the same size as the display, i.e. likely full screen.
     *
     * @param fractionDenominator denominator of the fraction of the display size tolerated as difference.
     *        Default is 6.
     */
    fun isSurfaceSizeCloseToDisplaySize(
            fractionDenominator: Int = ACCEPTABLE_DIFFERENCE_FRACTION_DENOMINATOR): Boolean {

        // Integer division, so the tolerance rounds down; for example 1080 / 6 = 180 pixels.
        val widthCriterion = displayMetricsWidthPixels / fractionDenominator
        val heightCriterion = displayMetricsHeightPixels / fractionDenominator

        // A view wider than the display never fails this check; only a shortfall beyond the
        // tolerance does.
        displayMetricsWidthPixels.let {
            val delta = it - viewWidthPixels// Width difference
            if(delta < 0){
                // View wider than width of screen (shouldn't happen, except weird screens)
            } else if (delta > 0 && delta > widthCriterion){
                // For example, display 1080 and view 850: the delta of 230 exceeds 180, so the
                // view is not full screen.
                return false
            }
        }

        // The height check mirrors the width check; a shortfall exactly equal to the tolerance
        // still passes.
        displayMetricsHeightPixels.let {
            val delta = it - viewHeightPixels// Height difference
            if(delta < 0){
                // View taller than height of screen (shouldn't happen, except weird screens)
            } else if (delta > heightCriterion){
                return false
            }
        }

        // Reached only when neither dimension falls short of the display by more than its
        // tolerance.
        return true
    }

    override fun toString(): String {
        return "ContainerLayoutChangedEvent(displayMetricsWidthPixels=$displayMetricsWidthPixels" +
                ", displayMetricsHeightPixels=$displayMetricsHeightPixels" +
                ", viewWidthPixels=$viewWidthPixels, viewHeightPixels=$viewHeightPixels" +
                ", oldViewDimensions=$oldViewDimensions, newViewDimensions=$newViewDimensions)"
    }

    companion object {
        const val TAG = "ContainerLayoutChanged"

        /**
         * With 6, a view may be up to one sixth smaller than the display in each dimension and
         * still count as full screen.
         */
        const val ACCEPTABLE_DIFFERENCE_FRACTION_DENOMINATOR = 6 // Denominator of the max difference fraction for considering full-screen
    }
}
