/*
 * Builds a topic grid item from a remote EntityGroup, copying its id, replacing a missing name or
 * first image URL with an empty string, and recording the id of its containing group.
 */
package com.yahoo.otterdroid.following.model

import com.yahoo.otterdroid.model.remote.EntityGroup

data class TopicGroupItem(
        val id: String,
        val name: String,
        val imageUrl: String?,
        val containerId: String)
    : BaseTopicItem() {
    companion object {
        fun fromVEEntityGroup(entityGroup: EntityGroup, containerId: String): TopicGroupItem {
            // Only the first image is used, and a null or empty list or a null URL each give "",
            // so this factory never passes a null imageUrl even though the field allows one.
            val imageUrl = if (entityGroup.images.isNullOrEmpty()) {
                ""
            } else {
                entityGroup.images!![0].url ?: ""
            }

            val name = entityGroup.name ?: ""

            return TopicGroupItem(entityGroup.id, name, imageUrl, containerId)
        }
    }
}
