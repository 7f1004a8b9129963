/*
 * Row model for a topic group; SportsLeagueViewHolder binds its id and name.
 */
package app.topic.model

data class TopicGroupItem(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val containerId: String
) : TopicItem()
