/*
 * Room row for a locally followed topic, keyed by topic id; following = false marks an unfollowed
 * topic.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "local_followed_topics")
data class FollowedTopicEntity(
    @PrimaryKey
    val id: String,
    val type: String,
    val shortName: String,
    val longName: String,
    val imageUrl: String,
    val namespace: String,
    val following: Boolean
) {
    /**
     * Prints only namespace and id, for example ns:42.
     */
    override fun toString(): String {
        return "$namespace:$id"
    }
}
