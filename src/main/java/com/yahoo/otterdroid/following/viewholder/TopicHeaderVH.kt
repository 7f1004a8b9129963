/*
 * Shows a section header row by copying the item's label into the header text view; it wires no
 * click handling.
 */
package com.yahoo.otterdroid.following.viewholder

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.OnTopicItemClickListener
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.TopicHeaderItem

class TopicHeaderVH(itemView: View) : BaseTopicVH(itemView) {
    private val label = itemView.findViewById<AppCompatTextView>(R.id.topic_header_label)
    override fun bind(topic: BaseTopicItem, listener: OnTopicItemClickListener?) {
        // Throws if any non-header item is bound to this holder.
        val header = topic as TopicHeaderItem
        label.text = header.label
    }
}
