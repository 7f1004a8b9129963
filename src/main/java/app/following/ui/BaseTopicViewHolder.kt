package app.following.ui

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.di.TopicClickListener
import app.topic.model.TopicItem

/**
 * Common elements for all topic RecyclerView cell ViewHolders.
 *
 * Contains a context and resources.
 */
abstract class BaseTopicViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Cached once per holder so subclasses can read them during construction.
     */
    protected val context: Context = itemView.context
    protected val resources: Resources = itemView.resources

    /**
     * Called for each row; subclasses may cast the item to the type they expect.
     */
    abstract fun bind(topic: TopicItem, topicClickListener: TopicClickListener?): Unit
}
