/*
 * Fixed "more topics" cell. The constructor sets its label, plus icon and default background once,
 * and bind only wires the click. The focus override swaps the background after the shared grow
 * animation.
 */
package app.following.ui

import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.di.TopicClickListener
import app.topic.model.TopicItem
import com.yahoo.otterdroid.R
import kotlin.math.roundToInt

/**
 * [ViewHolder] that displays a `+` and 'more topics' option.
 */
class MoreTopicsViewHolder(itemView: View) : FocusableTopicViewHolder(itemView, null) {
    private val backgroundDefault = resources.getDrawable(R.drawable.more_topic_background_default, null)
    private val backgroundFocused = resources.getDrawable(R.drawable.more_topic_background_focused, null)
    private val plusIcon = resources.getDrawable(R.drawable.ic_plus, null)

    init {
        labelText.setText(R.string.following_new_topics)
        logoBackground.background = backgroundDefault
        plusIcon?.setTint(ResourcesCompat.getColor(resources, R.color.marshmallow, null))

        // 36dp padding around the plus icon
        val paddingInPixels = (36 * context.applicationContext.resources.displayMetrics.density).roundToInt()
        // 36 dp converted to pixels for this screen; for example, density 2.0 gives 72 px around
        // the icon.
        logoImage.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels)
        logoImage.setImageDrawable(plusIcon)
    }

    override fun bind(topic: TopicItem, topicClickListener: TopicClickListener?) {
        itemView.setOnClickListener {
            // adapterPosition is read at click time, so it reflects the row's position then.
            topicClickListener?.onTopicClick(topic, adapterPosition, itemView)
        }
    }

    override fun animateFocus(hasFocus: Boolean) {
        super.animateFocus(hasFocus)

        // Runs after super, so the background swap starts alongside the padding and label
        // animations.
        logoBackground.background = if (hasFocus) backgroundFocused else backgroundDefault
    }
}
