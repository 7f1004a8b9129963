/*
 * Provides the one Room database for locally followed topics, built lazily with double-checked
 * locking over a volatile field. The first getInstance call builds it with destructive migration
 * and a prefill callback, then stores it. It then hands TransactionWarmup to a new single-thread
 * executor, which runs an empty write transaction on the stored instance.
 */
package com.yahoo.otterdroid.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.database.TopicPrefillCallback
import com.yahoo.otterdroid.db.dao.LocalFollowedTopicDao
import com.yahoo.otterdroid.db.model.LocalFollowedTopic
import java.util.concurrent.Executors

@Database(entities = [(LocalFollowedTopic::class)], version = 3)
abstract class OtterDatabase : RoomDatabase()  {
    abstract fun localFollowedTopicDao(): LocalFollowedTopicDao

    companion object {
        // For Singleton instantiation
        @Volatile private var instance: OtterDatabase? = null

        /**
         * The unlocked volatile read skips the lock once the instance exists. The second check
         * inside synchronized stops two threads that both saw null from building two databases.
         */
        fun getInstance(context: Context): OtterDatabase =
                instance ?: synchronized(this) {
                    instance ?: buildDatabase(context).also {
                        instance = it
                        Executors.newSingleThreadScheduledExecutor().execute(TransactionWarmup)
                    }
                }

        private fun buildDatabase(context: Context): OtterDatabase {
            return Room.databaseBuilder(context, OtterDatabase::class.java, "otterdroid_database")
                    .fallbackToDestructiveMigration()
                    .addCallback(TopicPrefillCallback(context))
                    .build()
        }

        // Runs an empty write transaction on the freshly built database.
        val TransactionWarmup = Runnable { 
                // Reads the field, which is already set because the assignment comes before
                // execute.
                instance?.run {
                    beginTransaction()
                    try {
                        setTransactionSuccessful()
                    } finally {
                        endTransaction()
                    }
                }
            }
    }
}
