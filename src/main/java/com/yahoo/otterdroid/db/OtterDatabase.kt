package com.yahoo.otterdroid.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.database.TopicPrefillCallback
import java.util.concurrent.Executors

@Database(entities = [
    (ContactLinkEntry::class),
    (NotificationEntry::class),
    (TopicEntry::class),
    (ArticleEntry::class)], version = 1)
@TypeConverters(value = [
    (DateTypeConverters::class),
    (ListConverters::class),
    (App::class)])
abstract class OtterDatabase : RoomDatabase()  {
    companion object {
        // For Singleton instantiation
        @Volatile private var instance: OtterDatabase? = null

        fun getInstance(context: Context): OtterDatabase =
                instance ?: synchronized(this) {
                    instance ?: buildDatabase(context).also {
                        instance = it
                        // instance is assigned before the warmup is queued, so the runnable always
                        // sees the new database.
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
                // Does nothing if no instance exists yet.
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
