/*
 * Room data-access interface for the watch history table that streams every row oldest first,
 * inserts batches while replacing conflicting rows, and prunes rows by a timestamp cutoff.
 */
package com.yahoo.android.vemodule.models.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.android.vemodule.models.entity.WatchedVideoEntity
import io.reactivex.Flowable
import javax.inject.Singleton

@Singleton
@Dao
interface WatchHistoryDao {

    @Query("SELECT * FROM WATCH_HISTORY_TABLE ORDER BY timestamp ASC")
    fun getWatchHistory(): Flowable<List<WatchedVideoEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(videos: List<WatchedVideoEntity>): List<Long>

    /**
     * The cutoff is inclusive, so a row stamped exactly at the argument is deleted too.
     */
    @Query("DELETE FROM WATCH_HISTORY_TABLE WHERE timestamp <= :timestamp")
    fun deleteOlderThan(timestamp: Long)
}
