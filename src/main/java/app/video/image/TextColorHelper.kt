/*
 * Sets a TextView's whole text colour to the dark-mode or light-mode resource, depending on the
 * current night mode.
 */
package app.video.image

import android.content.res.Configuration
import android.widget.TextView
import player.ui.controls.R

object TextColorHelper {

    /**
     * Changes the entire span color of text view
     */
    fun applyTextColor(tv: TextView) {

        val resources = tv.context.resources
        val configuration = resources.configuration
        // The mask keeps only the night bits of uiMode, so both the undefined and the "no" values
        // fall through to the light colour.
        val currentNightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_YES ->
                tv.setTextColor(tv.resources.getColor(R.color.color_text_dark_mode))
            else ->
                tv.setTextColor(tv.resources.getColor(R.color.color_text_light_mode))
        }
    }
}
