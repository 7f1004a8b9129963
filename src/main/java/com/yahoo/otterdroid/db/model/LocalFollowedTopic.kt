/*
 * Room entity for one stored topic, keyed by id, built from a FollowableTopic and printed as
 * namespace:id.
 */
package com.yahoo.otterdroid.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.yahoo.otterdroid.following.model.FollowableTopic

@Entity(tableName = LocalFollowedTopic.TABLE_NAME)
data class LocalFollowedTopic(
    @PrimaryKey val id: String,
    val type: String,
    val shortName: String,
    val longName: String,
    val imageUrl: String,
    val namespace: String,
    val following: Boolean
) {
    companion object {
        const val TABLE_NAME = "local_followed_topics"

        /**
         * placeholderText becomes shortName and name becomes longName; a null imageUrl is stored
         * as an empty string because the imageUrl property is non-null.
         */
        fun fromFollowableTopic(topic: FollowableTopic): LocalFollowedTopic {
            return LocalFollowedTopic(
                topic.id, topic.type, topic.placeholderText, topic.name,
                topic.imageUrl ?: "", topic.namespace, topic.following
            )
        }
    }

    override fun toString(): String {
        // Example: namespace "news" and id "42" print as news:42.
        return "$namespace:$id"
    }
}
