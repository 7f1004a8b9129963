/*
 * Room access to watched-video rows: a Flowable of the whole table, batch insert returning row
 * ids, and timestamp pruning.
 */
package app.config.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.watch.model.WatchedVideoEntity
import io.reactivex.Flowable

@Dao
interface WatchedVideoDao {

    @Query("SELECT * FROM watched_video_entity")
    fun getWatchedVideos() : Flowable<List<WatchedVideoEntity>>

    @Insert
    fun insertWatchedVideos(watchedVideos: List<WatchedVideoEntity>) : List<Long>

    /**
     * Deletes rows strictly older than the cutoff, so a row exactly at the cutoff is kept.
     */
    @Query("DELETE FROM watched_video_entity WHERE timestamp < :retentionTimeMillis")
    fun removeOlderThan(retentionTimeMillis: Long)
}
