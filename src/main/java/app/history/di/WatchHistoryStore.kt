/*
 * Writes watched-video entities to the DAO and reports the outcome through an RxJava single
 * emitter.
 */
package app.history.di

import android.database.sqlite.SQLiteException
import app.config.dao.WatchedVideoDao
import app.watch.model.WatchedVideoEntity
import io.reactivex.SingleEmitter

class WatchHistoryStore(
    val watchHistoryDao: WatchedVideoDao
) {
    /**
     * Inserts the given list of [WatchedVideoEntity]
     */
    fun insertVideos(videos: List<WatchedVideoEntity>, emitter: SingleEmitter<Boolean>) {
        try {
            // Check that all given videos were inserted
            val successfulInserts = watchHistoryDao.insertAll(videos)
            // Emits true only when the DAO returns one result per video. For example, 3 videos
            // with 2 results emits false rather than an error.
            emitter.onSuccess(successfulInserts.size == videos.size)
        } catch (e: SQLiteException) {
            // Only SQLiteException reaches onError. Other exceptions are thrown to the caller.
            emitter.onError(Throwable(e))
        }
    }
}
