/*
 * Holder for a topic row that shows its layout unchanged, because bind ignores both the topic and
 * the listener.
 */
package app.following.ui

import android.view.View
import app.di.TopicClickListener
import app.topic.model.TopicItem

class TopicEmptyViewHolder(itemView: View) : BaseTopicViewHolder(itemView) {

    override fun bind(topic: TopicItem, listener: TopicClickListener?) {
        // Nothing to bind.
    }
}
