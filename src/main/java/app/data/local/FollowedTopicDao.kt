/*
 * Room DAO over the local_followed_topics table. Unfollowing clears the following flag instead of
 * deleting the row, so the list query skips the row while insertReplace can revive it by id.
 */
package app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import app.data.model.FollowedTopicEntity

@Dao
interface FollowedTopicDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertReplace(topic: FollowedTopicEntity)

    @Query("SELECT * FROM local_followed_topics WHERE following = 1 ORDER BY id")
    fun getLocalFollowedTopics(): List<FollowedTopicEntity>

    /**
     * Returns the count of changed rows, which is 1 or 0 because id is the primary key.
     */
    @Query("UPDATE local_followed_topics SET following=0 WHERE id = :id")
    fun markUnfollowed(id: String): Int

    @Query("DELETE FROM local_followed_topics")
    fun deleteAll()

}
