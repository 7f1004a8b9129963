/*
 * Builds followable topic items from a VE entity, a remote following entity or a locally stored
 * followed topic, and classifies topic type strings. The two remote factories turn nulls into
 * empty strings and pass names through FollowableTopic helpers. The local factory copies stored
 * fields unchanged. The type checks compare against fixed string constants.
 */
package com.yahoo.otterdroid.following.model

import com.yahoo.android.vemodule.models.VEEntity
import com.yahoo.otterdroid.db.model.LocalFollowedTopic
import com.yahoo.otterdroid.model.remote.Entity

/**
 * Because following is a mutable var in a data class, flipping it changes equals and hashCode for
 * the same item.
 */
data class FollowableTopicItem(
        override val id: String,
        override val name: String = "",
        override val imageUrl: String?,
        override var following: Boolean = false,
        override val type: String = "",
        override val placeholderText: String = "",
        override val namespace: String = "") : BaseTopicItem(), FollowableTopic {

    companion object {

        private const val TOPIC_TYPE_SPORTS_LEAGUE = "sports:leagues"
        private const val TOPIC_TYPE_FINANCE_TICKER = "finance:ticker"

        const val TOPIC_NAMESPACE_CELEBRITY = "wiki"
        const val TOPIC_TYPE_CELEBRITY = "celebrity"
        const val TOPIC_TYPE_SPORTS_TEAM = "sports:team"
        const val TOPIC_GROUP_ID_LEAGUE_NFL = "sports:nfl"
        const val TOPIC_GROUP_ID_LEAGUE_MLB = "sports:mlb"
        const val TOPIC_GROUP_ID_LEAGUE_NBA = "sports:nba"

        /**
         * A null id, type or namespace becomes an empty string. imageUrl is the first image's URL,
         * or null when the image list is null or empty.
         */
        fun fromVeEntity(entity: VEEntity, following: Boolean) = FollowableTopicItem(
                entity.id ?: "",
                FollowableTopic.formatTopicLabel(entity.longName, entity.id),
                entity.images?.firstOrNull()?.imageUrl,
                following,
                entity.type ?: "",
                FollowableTopic.formatPlaceholderText(entity.shortName, entity.type),
                entity.namespace ?: "")

        fun fromFollowingEntity(entity: Entity, following: Boolean) = FollowableTopicItem(
                entity.id,
                FollowableTopic.formatTopicLabel(entity.longName, entity.id),
                entity.images?.firstOrNull()?.url,
                following,
                entity.type ?: "",
                FollowableTopic.formatPlaceholderText(entity.shortName, entity.type),
                entity.ns ?: "")

        /**
         * Unlike the remote factories, name and placeholder text are the stored long and short
         * names, unformatted, and following is always true.
         */
        fun fromLocalFollowableTopic(topic: LocalFollowedTopic) = FollowableTopicItem(
                topic.id,
                topic.longName,
                topic.imageUrl,
                true,
                topic.type,
                topic.shortName,
                topic.namespace)

        /**
         * Null or empty input gives false; otherwise only an exact match is true, so "celebrity"
         * passes but "Celebrity" does not.
         */
        fun isCelebrityTopic(type: String?): Boolean =
                type?.isNotEmpty() ?: false &&
                type == TOPIC_TYPE_CELEBRITY

        fun isSportsTeamTopic(type: String?): Boolean =
                type?.isNotEmpty() ?: false &&
                type == TOPIC_TYPE_SPORTS_TEAM

        fun isSportsLeagueTopic(containerId: String?): Boolean =
                containerId?.isNotEmpty() ?: false &&
                containerId == TOPIC_TYPE_SPORTS_LEAGUE

        fun isFinanceTicker(type: String?): Boolean =
                type?.isNotEmpty() ?: false &&
                type == TOPIC_TYPE_FINANCE_TICKER
    }
}
