package com.yahoo.android.vemodule.models

import androidx.room.RoomDatabase
import app.config.dao.WatchedVideoDao

/**
 * Room database; Room builds the implementation and getVideoDao.
 */
abstract class VERoomDatabase : RoomDatabase() {
    abstract fun getVideoDao(): WatchedVideoDao
}
