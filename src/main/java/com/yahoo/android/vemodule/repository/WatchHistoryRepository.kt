/*
 * Wraps the watch-history DAO. Reads come back as a Flowable stream that is debounced so bursts of
 * database changes settle before subscribers see them. Inserts are fire-and-forget work on the IO
 * scheduler, and their success or failure never reaches the caller.
 */
package com.yahoo.android.vemodule.repository

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteException
import com.yahoo.android.vemodule.models.entity.WatchedVideoEntity
import com.yahoo.android.vemodule.models.local.dao.WatchHistoryDao
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WatchHistoryRepository @Inject constructor(private val watchHistoryDao: WatchHistoryDao) {
    fun getWatchedVideos(): Flowable<List<WatchedVideoEntity>> {
        // A list is emitted only after 500 ms pass with no newer list. Three updates within 200 ms
        // therefore deliver only the last one.
        return watchHistoryDao.getWatchHistory().debounce(500, TimeUnit.MILLISECONDS)
    }

    /**
     * Returns at once, and the insert runs later on an IO thread. The subscription is not kept, so
     * it cannot be disposed.
     */
    @SuppressLint("CheckResult")
    fun insertWatchedVideos(videos: List<WatchedVideoEntity>) {
        // Emits true when every given video was inserted
        Single.create<Boolean> { emitter ->
            try {
                val inserted = watchHistoryDao.insertAll(videos)
                // The result compares counts. For example, 3 videos with 3 returned entries give
                // true, and 2 returned entries give false.
                emitter.onSuccess(inserted.size == videos.size)
            } catch (t: SQLiteException) {
                // Only SQLiteException is caught. It is wrapped in a new Throwable and handed to
                // onError.
                emitter.onError(Throwable(t))
            }
        }.subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                },
                onSuccess = {
                }
            )
    }

    companion object {
        private const val TAG = "WatchHistoryRepository"
    }
}
