/*
 * Puts a scrolling text view inside itself and makes itself the content of a translucent
 * full-screen dialog. Every setter and appendAdEvent rebuild the whole text through updateText:
 * the five config strings and the ad log, joined by newlines in a fixed order.
 */
package app.opss

import android.app.Dialog
import android.content.Context
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Player stats shown over the screen in a full-screen dialog: the context, player and session
 * configuration, the current bitrate and media, and the ad events seen so far.
 */
class PlayerStatsOverlay(context: Context) : FrameLayout(context) {

    private val statsText = TextView(context)
    /**
     * Only grows: nothing here clears it, so every appended ad event stays in the text for the
     * overlay's lifetime.
     */
    private val adEvents = StringBuilder()
    private val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)

    var contextConfigText: String = ""
        set(value) { field = value; updateText() }
    var playerConfigText: String = ""
        set(value) { field = value; updateText() }
    var sessionConfigText: String = ""
        set(value) { field = value; updateText() }
    var currentBitrateText: String = ""
        set(value) { field = value; updateText() }
    var currentMediaText: String = ""
        set(value) { field = value; updateText() }

    init {
        addView(ScrollView(context).apply { addView(statsText) })
        // The dialog holds the overlay from construction, so the show, hide and dismiss calls need
        // no further setup.
        dialog.setContentView(this)
    }

    fun appendAdEvent(event: String) {
        adEvents.append(event).append('\n')
        updateText()
    }

    fun showFullScreen() = dialog.show()

    /**
     * hide keeps the dialog so that showFullScreen can show it again, while dismiss ends it.
     */
    fun hideFullScreen() = dialog.hide()

    fun dismissFullScreen() = dialog.dismiss()

    fun isFullScreenShowing(): Boolean = dialog.isShowing

    private fun updateText() {
        statsText.text = listOf(contextConfigText, playerConfigText, sessionConfigText,
            currentBitrateText, currentMediaText, adEvents.toString()).joinToString("\n")
    }
}
