package com.yahoo.android.vemodule.models

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.yahoo.android.vemodule.models.local.dao.WatchHistoryDao

/**
 * Room database; Room builds the implementation and watchHistoryDao, create opens the module's file.
 */
abstract class VERoomDatabase : RoomDatabase() {
    abstract fun watchHistoryDao(): WatchHistoryDao

    companion object {
        fun create(context: Context): VERoomDatabase =
            Room.databaseBuilder(context, VERoomDatabase::class.java, "ve_module_database.db").build()
    }
}
