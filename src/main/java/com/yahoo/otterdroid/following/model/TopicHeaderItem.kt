/*
 * Topic list item that carries only a text label for a header row.
 */
package com.yahoo.otterdroid.following.model

data class TopicHeaderItem(val label: String) : BaseTopicItem()
