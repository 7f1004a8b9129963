/*
 * Room table row for one watched video, keyed by its uuid, recording when it was watched, the
 * integer percentage watched and whether it was skipped.
 */
package com.yahoo.android.vemodule.models.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = WatchedVideoEntity.WATCH_HISTORY_TABLE)
data class WatchedVideoEntity(
    @PrimaryKey val uuid: String,
    @ColumnInfo(name = TIMESTAMP) val timestamp: Long,
    @ColumnInfo(name = WATCHED_PERCENTAGE) val watchedPercentage: Int,
    @ColumnInfo(name = SKIPPED) val skipped: Boolean
) {
    /**
     * Table and column names are compile-time constants, so annotations and query strings can
     * share them.
     */
    companion object {
        const val WATCH_HISTORY_TABLE = "WATCH_HISTORY_TABLE"
        const val TIMESTAMP = "timestamp"
        const val WATCHED_PERCENTAGE = "watched_percentage"
        const val SKIPPED = "skipped"
    }
}
