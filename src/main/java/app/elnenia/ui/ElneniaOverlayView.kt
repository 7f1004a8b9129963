/*
 * Shows an alert's title, subtitle and optional gradient inside an overlay that starts hidden. The
 * alert is kept in a field, so each layout pass calls showAlert again, and the click listener
 * clears it again.
 */
package app.elnenia.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RelativeLayout
import app.scheduler.R
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.ui.VEElnenia

/**
 * Overlay that shows a [VEAlert] in a elnenia. Tapping the overlay dismisses the alert.
 */
class ElneniaOverlayView : RelativeLayout {

    /**
     * Holds the alert to show again on each layout. It is null while dismissed.
     */
    var alert: VEAlert? = null
    var elnenia: VEElnenia? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.elnenia_overlay, this)

        elnenia = findViewById(R.id.elnenia)
        setOnClickListener(DismissClickListener())
        // Start with no visibility
        visibility = View.GONE
    }

    fun showAlert(alert: VEAlert) {
        this.alert = alert
        elnenia?.apply {
            // The identity check keeps repeated calls from onLayout from binding text and
            // background again for the same alert.
            if (currentAlert !== alert) {
                currentAlert = alert
                titleView.apply {
                    text = alert.title
                }
                subtitleView.apply {
                    text = alert.subtitle
                }

                alert.ui?.apply {
                    // A gradient is set only when both colours are present. Otherwise the previous
                    // background stays. Color.parseColor throws on a string it cannot parse.
                    if (!startColor.isNullOrEmpty() && !endColor.isNullOrEmpty()) {
                        val colors = intArrayOf(
                            Color.parseColor(startColor), Color.parseColor(endColor)
                        )
                        background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                    }
                }
            }
        }

        // The overlay becomes visible even when no elnenia view was found.
        visibility = View.VISIBLE
    }

    /**
     * Calls showAlert again after every layout, so a stored alert is shown again and the overlay
     * made visible again each time.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        alert?.apply {
            showAlert(this)
        }
    }

    inner class DismissClickListener : OnClickListener {
        override fun onClick(v: View) {
            // Clearing the elnenia's currentAlert as well means that showing the same alert later
            // binds its text and colours again.
            alert = null
            elnenia?.currentAlert = null

            visibility = View.GONE
        }
    }
}
