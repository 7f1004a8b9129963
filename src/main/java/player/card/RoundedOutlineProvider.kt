package player.card

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounds the corners of the card image; while the card is focused the outline extends below the view by the corner radius
 */
class RoundedOutlineProvider(private val card: CurationCard) : ViewOutlineProvider() {
    /**
     * Adding the corner radius to the height when focused pushes the bottom rounded corners below
     * the view, so only the top corners appear rounded.
     */
    override fun getOutline(view: View?, outline: Outline?) {
        val corner =  card.cornerRadius
        outline?.setRoundRect(0, 0, view?.width ?: 0, ((view?.height ?: 0) + if (card.hasFocus()) corner else 0f).toInt(), corner)
    }
}
