/*
 * Room access to the local_followed_topics table: it inserts topics, lists the rows whose
 * following flag is set (ordered by id), clears that flag for one id, and deletes every row,
 * either blocking or as an RxJava Single.
 */
package com.yahoo.otterdroid.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.otterdroid.db.model.LocalFollowedTopic
import io.reactivex.Single

@Dao
interface LocalFollowedTopicDao {

    /**
     * REPLACE overwrites any row with the same primary key id, whereas insertTopic uses IGNORE and
     * keeps the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun followTopicSync(topic: LocalFollowedTopic): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertTopic(topic: LocalFollowedTopic)

    @Query("SELECT * FROM local_followed_topics WHERE following = 1 ORDER BY id")
    fun getFollowedTopicsSync(): List<LocalFollowedTopic>

    /**
     * Unfollowing keeps the row and only clears its flag; the returned count is 0 when no row has
     * that id.
     */
    @Query("UPDATE local_followed_topics SET following = 0 WHERE id = :topicId")
    fun unfollowTopicSync(topicId: String): Int

    @Query("DELETE FROM local_followed_topics")
    fun deleteAllTopicsSync(): Int

    @Query("DELETE FROM local_followed_topics")
    fun deleteAllTopics(): Single<Int>
}
