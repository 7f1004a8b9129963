/*
 * Receives a clicked topic, its position and the clicked view.
 */
package app.di

import android.view.View
import app.topic.model.TopicItem

interface TopicClickListener {
    fun onTopicClick(topic: TopicItem, position: Int, view: View)
}
