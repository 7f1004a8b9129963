/*
 * When Room first creates the database, copies the repository's cached following topics into it on
 * a background thread, inserting them all inside one transaction through TopicInsertRunnable.
 */
package app.database

import android.content.Context
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.yahoo.otterdroid.db.OtterDatabase
import com.yahoo.otterdroid.injection.Injector
import java.util.concurrent.Executors

class TopicPrefillCallback(private val context: Context) : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        // The work runs on a separate thread, so onCreate returns before the topics are written.
        val executors = Executors.newSingleThreadScheduledExecutor()
        executors.execute {
            val topicManager = Injector.get().followingRepository()
            val cache = topicManager.getFollowingTopics()
            val db = OtterDatabase.getInstance(context)
            db.runInTransaction(TopicInsertRunnable(cache, topicManager))
        }
    }
}
