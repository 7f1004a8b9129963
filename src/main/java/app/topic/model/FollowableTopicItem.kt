/*
 * Followable topic row with two factories: fromEntity cleans remote Entity data, and fromTopic
 * copies a stored followed topic. As a data class, its equality includes the mutable following
 * flag.
 */
package app.topic.model

import app.data.model.FollowedTopicEntity
import com.yahoo.otterdroid.model.remote.Entity

/**
 * A generic, followable topic item that can be used in RecyclerView
 */
data class FollowableTopicItem(
    override val id: String,
    override val name: String,
    override val imageUrl: String?,
    override var following: Boolean,
    override val type: String,
    override val placeholderText: String,
    override val namespace: String
) : TopicItem(), FollowableItem {

    companion object {
        @JvmStatic
        fun fromEntity(entity: Entity, isFollowed: Boolean): FollowableTopicItem {
            // A missing long name falls back to the entity id, null type and namespace become "",
            // and only the first image's URL is kept.
            return FollowableTopicItem(
                id = entity.id,
                name = FollowableItem.stripHtml(entity.longName, entity.id),
                imageUrl = entity.images?.firstOrNull()?.url,
                following = isFollowed,
                type = entity.type ?: "",
                placeholderText = FollowableItem.truncateLabel(entity.shortName, entity.type),
                namespace = entity.ns ?: ""
            )
        }

        @JvmStatic
        fun fromTopic(topic: FollowedTopicEntity): FollowableTopicItem {
            // following is always true here, and text fields are copied without HTML stripping or
            // truncation.
            return FollowableTopicItem(
                id = topic.id,
                name = topic.longName,
                imageUrl = topic.imageUrl,
                following = true,
                type = topic.type,
                placeholderText = topic.shortName,
                namespace = topic.namespace
            )
        }

        /**
         * Matches only the exact, case-sensitive type "celebrity".
         */
        @JvmStatic
        fun isCelebrity(topicType: String?) = !topicType.isNullOrEmpty() && topicType == "celebrity"

    }
}
