/*
 * Holder for the empty-search row: it has fixed content, so binding does nothing.
 */
package com.yahoo.otterdroid.following.viewholder

import android.view.View

import com.yahoo.otterdroid.following.OnTopicItemClickListener
import com.yahoo.otterdroid.following.model.BaseTopicItem

class TopicSearchNoResultVH(itemView: View): BaseTopicVH(itemView) {
    override fun bind(topic: BaseTopicItem, listener: OnTopicItemClickListener?) {
        // no op
    }
}
