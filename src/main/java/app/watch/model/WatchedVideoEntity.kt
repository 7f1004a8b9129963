/*
 * Room row for one watched video, keyed by uuid; WatchedVideoDao prunes rows by timestamp.
 */
package app.watch.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity (
    tableName = "watched_video_entity"
)

data class WatchedVideoEntity (
    @PrimaryKey
    val uuid: String,
    val timestamp: Long,
    val watchedPercentage: Int,
    val skipped: Boolean
)
