/*
 * Header row model whose label is optional and can change after creation.
 */
package app.topic.model

data class TopicHeaderItem(
    var label: String? = null
) : TopicItem()
