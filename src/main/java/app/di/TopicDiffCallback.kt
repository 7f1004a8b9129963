/*
 * Compares an old and a new topic list for DiffUtil, as TopicAdapter.updateTopics uses it.
 * Headers, separators and the more-topics item match by kind alone. Groups and followable topics
 * match by id. Contents are compared by equality only for followable topics; every other kind
 * reuses the identity check.
 */
package app.di

import androidx.recyclerview.widget.DiffUtil
import app.topic.model.FollowableTopicItem
import app.topic.model.MoreTopicsItem
import app.topic.model.TopicGroupItem
import app.topic.model.TopicHeaderItem
import app.topic.model.TopicItem
import app.topic.model.TopicSeparatorItem

class TopicDiffCallback(
    private val oldTopics: List<TopicItem>,
    private val newTopics: List<TopicItem>
): DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldTopics.size

    override fun getNewListSize(): Int = newTopics.size

    /**
     * An item of any other kind, such as a RelatedTopicItem, never matches, so DiffUtil treats it
     * as removed and inserted again rather than moved or changed.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItemPosition < 0 || oldItemPosition > oldListSize ||
            newItemPosition < 0 || newItemPosition > newListSize) {
            return false
        }

        val oldItem = oldTopics[oldItemPosition]
        val newItem = newTopics[newItemPosition]

        return when {
            oldItem is TopicHeaderItem && newItem is TopicHeaderItem -> true
            oldItem is TopicSeparatorItem && newItem is TopicSeparatorItem -> true
            oldItem is MoreTopicsItem && newItem is MoreTopicsItem -> true
            // Groups and topics match by id; items of different kinds never match.
            oldItem is TopicGroupItem && newItem is TopicGroupItem -> oldItem.id == newItem.id
            oldItem is FollowableTopicItem && newItem is FollowableTopicItem -> oldItem.id == newItem.id
            else -> false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItemPosition < 0 || oldItemPosition > oldListSize ||
            newItemPosition < 0 || newItemPosition > newListSize) {
            return false
        }

        val oldItem = oldTopics[oldItemPosition]
        val newItem = newTopics[newItemPosition]

        return when {
            // Followable topics are compared with equals, so any difference equals detects causes
            // the row to be rebound. For other kinds, contents count as unchanged whenever the
            // identity check passes.
            oldItem is FollowableTopicItem && newItem is FollowableTopicItem -> oldItem == newItem
            else -> areItemsTheSame(oldItemPosition, newItemPosition)
        }
    }
}
