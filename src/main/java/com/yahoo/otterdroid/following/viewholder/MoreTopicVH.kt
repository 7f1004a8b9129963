/*
 * Fixed "more topics" tile. Its label, plus icon and background are set once at construction.
 * Focus swaps the background drawable on top of the shared focus effect. Binding only wires a
 * click to the listener, which receives the current adapter position.
 */
package com.yahoo.otterdroid.following.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.OnTopicItemClickListener
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.util.ViewUtils

/**
 * "More" topic item.
 */
class MoreTopicVH(itemView: View) : BaseFocusableTopicVH(itemView) {

    private val defaultBackground = ResourcesCompat.getDrawable(res, R.drawable.more_topic_background_default, null)
    private val focusedBackground = ResourcesCompat.getDrawable(res, R.drawable.more_topic_background_focused, null)
    private val iconDrawable: Drawable? = ResourcesCompat.getDrawable(res, R.drawable.ic_plus, null)

    /**
     * The 36dp icon padding is set on the image view itself, inside the logo container padding
     * that the base animates.
     */
    init {
        labelText.setText(R.string.following_new_topics)
        logoBackground.background = defaultBackground

        iconDrawable?.setTint(ResourcesCompat.getColor(res, R.color.marshmallow, null))
        val pad = ViewUtils.convertDpToPixel(context, 36)
        logoImageView.setPadding(pad, pad, pad, pad)
        logoImageView.setImageDrawable(iconDrawable)
    }

    /**
     * As CallSuper requires, super runs first, so the shared animations start before the
     * background swap.
     */
    override fun handleFocusStateChange(hasFocus: Boolean) {
        super.handleFocusStateChange(hasFocus)
        logoBackground.background = if (hasFocus) focusedBackground else defaultBackground
    }

    /**
     * The topic is not used for display. The lambda reads adapterPosition when the click happens,
     * so the reported position follows any moves made after binding.
     */
    override fun bind(topic: BaseTopicItem, listener: OnTopicItemClickListener?) {
        itemView.setOnClickListener {
            listener?.onTopicItemClick(topic, adapterPosition, itemView)
        }
    }
}
