package app.ads

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.di2.AppComponentHolder
import app.di2.VideoComponent
import app.history.di.WatchHistoryStore
import app.cymerio.VdmsPlayer
import app.player.events.StallListener
import app.scheduler.R
import app.watch.model.WatchedVideoEntity
import com.yahoo.android.vemodule.utils.WatchHistoryJob
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/*
* Tracks the current position in the active content stream and marks items
* as watched if they're viewed long enough
*/
class WatchHistoryTracker(val watchHistoryRepository: WatchHistoryStore) : StallListener.StallListenerDispatcher() {
    var playerRef: WeakReference<VdmsPlayer>? = null

    val watchedUuids = HashSet<String>()

    var lastUuid = ""

    /**
     * Defaults to true when resources are unavailable.
     */
    val filteringEnabled = AppComponentHolder.context.resources?.getBoolean(R.bool.ve_module_watch_history_filtering_enabled) ?: true

    init {
        // Schedule the periodic watch history job
        WorkManager.getInstance().enqueueUniquePeriodicWork(
            "WatchHistoryJob", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(WatchHistoryJob::class.java, 1L, TimeUnit.DAYS)
                .addTag("WatchHistoryJob")
                .build()
        )

        // Update cached content on changes to the history
        val disposable = (AppComponentHolder.component as VideoComponent).watchHistoryStoreProvider.get().watchHistoryDao.getWatchHistory()
            // Prevent multiple calls in a short time
            .debounce(500, TimeUnit.MILLISECONDS)
            .map { extractUuids(it) }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { },
                onNext = { watchedUuids.addAll(it) }
            )
    }

    private fun extractUuids(entities: List<WatchedVideoEntity>): List<String> =
        entities.map { it.uuid }

    fun detachPlayer() {
        this.playerRef?.get()?.removePlayerCallback(this)
        this.playerRef = null
    }

    fun isWatched(uuid: String): Boolean {
        // With filtering off, nothing counts as watched, so up-next keeps watched videos and play
        // time keeps calling markWatched.
        if(!filteringEnabled) {
            return false
        }
        return watchedUuids.contains(uuid)
    }

    /**
     * Marks item with given uuid as watched
     *
     * @param uuid UUID of item to mark as watched
     * @param watchedPercentage The watch percentage that was reached. Only a whole number
     */
    fun markWatched(uuid: String, watchedPercentage: Int, skipped: Boolean) {
        val watchedVideo = WatchedVideoEntity(
            uuid = uuid,
            timestamp = System.currentTimeMillis(),
            watchedPercentage = watchedPercentage,
            skipped = skipped
        )

        // Store watched video in the DB
        val singleObservable = Single.create<Boolean> {
            // The insert runs on the io scheduler, and its outcome is discarded.
            watchHistoryRepository.insertVideos(listOf(watchedVideo), it)
            }.subscribeOn(Schedulers.io())

        singleObservable.subscribeBy(
            onError = { },
            onSuccess = { }
        )

        // The cache is updated right away, before the asynchronous insert finishes, so later
        // progress events skip this UUID.
        watchedUuids += uuid
    }

    override fun onPlayTimeChanged(positionMs: Long, durationMs: Long) {
        val uuid = playerRef?.get()?.currentItem?.mediaItemIdentifier?.id ?: return
        if (isWatched(uuid)) {
            return
        }

        // Conversion truncates to whole seconds, so a video shorter than one second has zero
        // duration and is ignored.
        val positionSecs = TimeUnit.MILLISECONDS.toSeconds(positionMs)
        val durationSecs = TimeUnit.MILLISECONDS.toSeconds(durationMs)

        // Avoid dividing by a zero duration
        if(durationSecs == 0L) {
            return
        }

        val watchRatio = positionSecs.toFloat() / durationSecs.toFloat()
        // For example, 54 s of a 60 s video gives a ratio of 0.9 and a percent of 90.
        val watchPercent = (watchRatio * 100).roundToInt()

        lastUuid = uuid

        // Marks watched once position reaches 90% of duration, for example 54 s or later in a 60 s
        // video.
        if (durationSecs * 0.9f <= positionSecs)
            markWatched(uuid, watchPercent, false)
    }

    override fun onStall() {
        // NOOP
    }

    override fun onStallTimedOut(positionMs: Long, durationMs: Long, timeoutMs: Long) {
        // NOOP
    }
}
