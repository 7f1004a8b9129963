/*
 * Base for topic cells that animate on focus. It looks up the logo and label views once and sets
 * their unfocused layout. It also installs a focus listener that runs animateFocus and then
 * forwards the event to the optional caller listener. Unfocused, the logo container is padded by
 * logoPadding on every side and the label is raised by the same amount. Focused, both animate to
 * zero over 100 ms. Subclasses that extend animateFocus call the base version to keep this effect.
 */
package app.following.ui

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.ui.ids.ViewIds
import com.yahoo.otterdroid.R

/**
 * Draws animation on focus: grows the logo, moves the label up and highlights it when the item is focused.
 */
abstract class FocusableTopicViewHolder(
    itemView: View,
    focusChangeListener: View.OnFocusChangeListener?
) : BaseTopicViewHolder(itemView) {

    /**
     * Half the gap between cell width and logo size. For example, a 120 px cell with an 80 px logo
     * gives 20 px, the inset that keeps the logo smaller while unfocused.
     */
    private val logoPadding: Int = (resources.getDimensionPixelOffset(R.dimen.topic_grid_item_max_width) -
            resources.getDimensionPixelOffset(R.dimen.topic_grid_item_logo_size)) / 2

    private val focusedLabelColor = ResourcesCompat.getColor(resources, R.color.topic_label_text_color_focused, null)
    private val defaultLabelColor = ResourcesCompat.getColor(resources, R.color.topic_label_text_color_default, null)

    protected val logoContainer: ViewGroup
    protected val logoImage: AppCompatImageView
    protected val logoBackground: View
    protected val placeholderView: View
    protected val labelContainer: View
    protected val labelText: TextView

    init {
        logoContainer = itemView.findViewById<FrameLayout>(ViewIds.focusable_topic_logo_container)
        logoImage = itemView.findViewById<AppCompatImageView>(ViewIds.focusable_topic_logo_image)
        logoBackground = itemView.findViewById<FrameLayout>(ViewIds.focusable_topic_logo_background)
        placeholderView = itemView.findViewById<AppCompatTextView>(ViewIds.focusable_topic_logo_placeholder_text)
        labelContainer = itemView.findViewById<LinearLayout>(ViewIds.focusable_topic_label_container)
        labelText = itemView.findViewById<AppCompatTextView>(ViewIds.focusable_topic_label_text)

        logoContainer.setPadding(logoPadding, logoPadding, logoPadding, logoPadding)

        // Raises the label by the same inset so it sits under the smaller logo; focusing slides it
        // back to 0.
        labelContainer.translationY = -logoPadding.toFloat()

        // Replaces any listener already on itemView; the caller's listener, which may be null,
        // still receives every event after the animation starts.
        itemView.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                animateFocus(hasFocus)
                focusChangeListener?.onFocusChange(view, hasFocus)
            }
        }
    }

    protected open fun animateFocus(hasFocus: Boolean) {
        // grow the logo
        val targetPadding: Int = if (!hasFocus) logoPadding else 0
        // Each animation starts from the opposite end state, not the current padding. Focusing
        // runs from logoPadding to 0, and unfocusing runs from 0 to logoPadding.
        val realPadding: Int = if (hasFocus) logoPadding else 0

        val logoPaddingAnimation = ValueAnimator.ofInt(realPadding, targetPadding).setDuration(100)
        logoPaddingAnimation.addUpdateListener { anim: ValueAnimator ->
            val newPadding = anim.animatedValue as Int
            logoContainer.setPadding(newPadding, newPadding, newPadding, newPadding)
        }
        logoPaddingAnimation.start()

        // restore the label
        val labelTarget: Float = if (hasFocus) 0f else -logoPadding.toFloat()
        labelContainer.animate().translationY(labelTarget).setDuration(100).start()

        // change text colour of label
        itemView.findViewById<AppCompatTextView>(ViewIds.focusable_topic_label_text)
            .setTextColor(if (hasFocus) focusedLabelColor else defaultLabelColor)

        // adjust for placeholder sizing
        if (placeholderView.visibility == View.VISIBLE) {
            // Only a visible placeholder is scaled; both axes go to 1.26 when focused and back to
            // 1 otherwise.
            val scaleTarget: Float = if (hasFocus) 1.26f else 1f
            val scaleActual: Float = if (!hasFocus) 1f else 1.26f

            placeholderView.animate().scaleX(scaleTarget).scaleY(scaleActual).setDuration(100).start()
        }
    }
}
