/*
 * Gives topic tiles a focus effect. Unfocused, the logo container is padded inward and the label
 * is pulled up by the same amount. On focus, both animate over 100 ms to zero padding and no
 * offset, the label switches to the focused color, and a visible placeholder text scales up. The
 * item view's focus listener runs handleFocusStateChange first and then forwards the event to any
 * outside listener, so subclasses override that method and call super to add their own focus
 * styling.
 */
package com.yahoo.otterdroid.following.viewholder

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.yahoo.otterdroid.R

/**
 * Base view holder class for a dynamic focusable topic view.
 */
abstract class BaseFocusableTopicVH(itemView: View, focusChangeListener: View.OnFocusChangeListener? = null) : BaseTopicVH(itemView) {

    companion object {
        protected const val LOGO_SCALE_DEFAULT = 1f
        protected const val LOGO_SCALE_FOCUSED = 1.26f
        protected const val FOCUS_CHANGE_ANIM_DURATION_MS = 100L
    }

    /**
     * Half the gap between the tile's max width and the logo size, so equal padding on every side
     * shrinks the logo to its default size; for example, a 120px width and an 80px logo give 20px.
     */
    protected val defaultStatePadding = (res.getDimensionPixelOffset(R.dimen.topic_grid_item_max_width)
            - res.getDimensionPixelOffset(R.dimen.topic_grid_item_logo_size)) / 2

    protected val focusedTextColor = ResourcesCompat.getColor(res, R.color.topic_label_text_color_focused, null)
    protected val defaultTextColor = ResourcesCompat.getColor(res, R.color.topic_label_text_color_default, null)

    protected val logoContainer: ViewGroup = itemView.findViewById(R.id.focusable_topic_logo_container)
    protected val logoImageView: AppCompatImageView = itemView.findViewById(R.id.focusable_topic_logo_image)
    protected val logoBackground = itemView.findViewById<View>(R.id.focusable_topic_logo_background)
    protected val logoPlaceholderText = itemView.findViewById<View>(R.id.focusable_topic_logo_placeholder_text)
    protected val labelContainer = itemView.findViewById<View>(R.id.focusable_topic_label_container)
    protected val labelText = itemView.findViewById<AppCompatTextView>(R.id.focusable_topic_label_text)

    init {
        // Set logo container padding to shrink the image size by default
        logoContainer.setPadding(
                defaultStatePadding,
                defaultStatePadding,
                defaultStatePadding,
                defaultStatePadding)

        // Lifts the label by the same padding so it sits just under the shrunk logo; focus
        // animates it back to 0.
        labelContainer.translationY = -defaultStatePadding.toFloat()

        // Replaces any focus listener already on the item view, so the passed listener only hears
        // focus events because it is called here, after the tile's own animations start.
        itemView.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            handleFocusStateChange(hasFocus)
            focusChangeListener?.onFocusChange(view, hasFocus)
        }
    }

    /**
     * Handle the focus state changes.
     */
    @CallSuper
    protected open fun handleFocusStateChange(hasFocus: Boolean) {
        // Animates the padding between defaultStatePadding and 0 toward the new state, always
        // starting from the opposite endpoint rather than from the current padding.
        val valueAnimator = ValueAnimator.ofInt(
                if (hasFocus) defaultStatePadding else 0,
                if (hasFocus) 0 else defaultStatePadding)

        valueAnimator.duration = FOCUS_CHANGE_ANIM_DURATION_MS
        valueAnimator.addUpdateListener {
            val padding = it.animatedValue as Int
            logoContainer.setPadding(padding, padding, padding, padding)
        }
        valueAnimator.start()


        labelContainer.animate()
                .translationY(if (hasFocus) 0f else -defaultStatePadding.toFloat())
                .setDuration(FOCUS_CHANGE_ANIM_DURATION_MS)
                .start()

        itemView.findViewById<AppCompatTextView>(R.id.focusable_topic_label_text)
                .setTextColor(if (hasFocus) focusedTextColor else defaultTextColor)

        // Only a placeholder visible at focus time is scaled; a hidden one keeps its current
        // scale.
        if (logoPlaceholderText.visibility == View.VISIBLE) {
            logoPlaceholderText.animate()
                    .scaleX(if (hasFocus) LOGO_SCALE_FOCUSED else LOGO_SCALE_DEFAULT)
                    .scaleY(if (hasFocus) LOGO_SCALE_FOCUSED else LOGO_SCALE_DEFAULT)
                    .setDuration(FOCUS_CHANGE_ANIM_DURATION_MS)
                    .start()
        }
    }
}
