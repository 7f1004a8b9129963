/*
 * DiffUtil callback that compares an old and a new snapshot of topic list items so that a
 * RecyclerView can update only the rows that changed. Identity is decided per item kind: headers
 * match by label, groups and followable topics match by id, and MoreTopicsItem and
 * NoSearchResultsItem match any item of the same kind. Items of different kinds never match.
 * Contents are compared only for followable topics, by full equality; any other kind counts as
 * unchanged whenever it is the same item.
 */
package com.yahoo.otterdroid.following

import androidx.recyclerview.widget.DiffUtil
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.FollowableTopicItem
import com.yahoo.otterdroid.following.model.MoreTopicsItem
import com.yahoo.otterdroid.following.model.NoSearchResultsItem
import com.yahoo.otterdroid.following.model.TopicGroupItem
import com.yahoo.otterdroid.following.model.TopicHeaderItem

class TopicDiffCallback(
    private val oldTopicList: List<BaseTopicItem>,
    private val newTopicList: List<BaseTopicItem>
) : DiffUtil.Callback() {

    /**
     * Positions outside either list return false instead of throwing an index exception.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        if (
            oldItemPosition < 0 ||
            oldItemPosition >= oldListSize ||
            newItemPosition < 0 ||
            newItemPosition >= newListSize
        ) {
            false
        } else {
            val oldTopic = oldTopicList[oldItemPosition]
            val newTopic = newTopicList[newItemPosition]

            // Example: an old header labelled "Sports" and a new header labelled "Sports" are the
            // same item, so DiffUtil can move that row instead of removing it and inserting a new
            // one.
            if (oldTopic is TopicHeaderItem && newTopic is TopicHeaderItem) {
                oldTopic.label == newTopic.label
            } else if (oldTopic is MoreTopicsItem && newTopic is MoreTopicsItem) {
                true
            } else if (oldTopic is NoSearchResultsItem && newTopic is NoSearchResultsItem) {
                true
            } else if (oldTopic is TopicGroupItem && newTopic is TopicGroupItem) {
                oldTopic.id == newTopic.id
            } else if (oldTopic is FollowableTopicItem && newTopic is FollowableTopicItem) {
                oldTopic.id == newTopic.id
            } else {
                // Mixed kinds, such as an old header paired with a new followable topic, never
                // match, so one row is removed and the other is inserted.
                false
            }
        }

    override fun getOldListSize(): Int = oldTopicList.size

    override fun getNewListSize(): Int = newTopicList.size

    /**
     * DiffUtil asks this only for pairs that areItemsTheSame accepted; a false result makes the
     * adapter rebind that row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        if (
            oldItemPosition < 0 ||
            oldItemPosition >= oldListSize ||
            newItemPosition < 0 ||
            newItemPosition >= newListSize
        ) {
            false
        } else {
            val oldTopic = oldTopicList[oldItemPosition]
            val newTopic = newTopicList[newItemPosition]

            // FollowableTopicItem has data class to decide equality
            if (oldTopic is FollowableTopicItem && newTopic is FollowableTopicItem) {
                // Example: two items with the same id that differ in any other property are
                // unequal, so the row is rebound to show the new values.
                oldTopic == newTopic
            } else {
                // Other items have the same contents whenever they are the same item
                areItemsTheSame(oldItemPosition, newItemPosition)
            }
        }
}
