package app.database

import android.content.Context
import androidx.room.RoomDatabase
import app.di.component.AppComponent
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.db.OtterDatabase
import java.util.concurrent.Executors
import k.c0.a.b as SupportSQLiteDatabase

class TopicPrefillCallback(private val context: Context) : RoomDatabase.b() {

    override fun a(db: SupportSQLiteDatabase) {
        // Inserts run on a background executor, off the thread that reports database creation.
        val executors = Executors.newSingleThreadScheduledExecutor()
        executors.execute {
            val appComponent: AppComponent = OtterDroidApplication.component
            val topicManager = appComponent.topicsManager
            val cache = topicManager.getTopicCache()
            // The database is fetched again by instance rather than using the db passed to the
            // callback.
            val db = OtterDatabase.getInstance(context)
            // All topic inserts run in one transaction, so the prefill is applied as a whole.
            db.runInTransaction(TopicInsertRunnable(cache, topicManager))
        }
    }
}
