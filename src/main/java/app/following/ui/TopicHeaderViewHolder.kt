/*
 * Shows a topic section header's label in a text view that is looked up once, when the holder is
 * created.
 */
package app.following.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.di.TopicClickListener
import app.topic.model.TopicHeaderItem
import app.topic.model.TopicItem
import app.ui.ids.ViewIds

class TopicHeaderViewHolder(itemView: View) : BaseTopicViewHolder(itemView) {
    val label: AppCompatTextView = itemView.findViewById(ViewIds.topic_header_label)

    override fun bind(topic: TopicItem, listener: TopicClickListener?) {
        // Only a TopicHeaderItem may be bound here; any other TopicItem makes this cast throw
        // ClassCastException.
        val headerItem = topic as TopicHeaderItem
        label.text = headerItem.label
    }
}
