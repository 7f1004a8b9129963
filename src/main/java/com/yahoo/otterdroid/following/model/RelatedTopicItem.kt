/*
 * Holds the same fields and remote factories as FollowableTopicItem, as a separate type for
 * related topics. It has no local-storage factory and no type checks.
 */
package com.yahoo.otterdroid.following.model

import com.yahoo.android.vemodule.models.VEEntity
import com.yahoo.otterdroid.model.remote.Entity

data class RelatedTopicItem(
        override val id: String,
        override val name: String = "",
        override val imageUrl: String?,
        override var following: Boolean = false,
        override val type: String = "",
        override val placeholderText: String = "",
        override val namespace: String = "") : BaseTopicItem(), FollowableTopic {

    companion object {

        /**
         * A null id, type or namespace maps to an empty string. The image is the first listed one,
         * or null.
         */
        fun fromVeEntity(entity: VEEntity, following: Boolean) = RelatedTopicItem(
                entity.id ?: "",
                FollowableTopic.formatTopicLabel(entity.longName, entity.id),
                entity.images?.firstOrNull()?.imageUrl,
                following,
                entity.type ?: "",
                FollowableTopic.formatPlaceholderText(entity.shortName, entity.type),
                entity.namespace ?: "")

        /**
         * The id here has no null fallback. The image URL is read from url, and the namespace from
         * ns.
         */
        fun fromFollowingEntity(entity: Entity, following: Boolean) = RelatedTopicItem(
                entity.id,
                FollowableTopic.formatTopicLabel(entity.longName, entity.id),
                entity.images?.firstOrNull()?.url,
                following,
                entity.type ?: "",
                FollowableTopic.formatPlaceholderText(entity.shortName, entity.type),
                entity.ns ?: "")
    }
}
