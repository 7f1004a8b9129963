/*
 * Tracks which videos have been watched to at least 90 percent, using play-time updates from one
 * attached player. An in-memory set of ids answers isWatched. The repository loads it at
 * construction, and each mark adds to it while also writing to the repository. Construction also
 * schedules a daily background job under a unique name. Callbacks arrive only after attach
 * registers this object with a player, and detach unregisters it.
 */
package com.yahoo.android.vemodule.utils

import android.annotation.SuppressLint
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.yahoo.android.vemodule.R
import com.yahoo.android.vemodule.injection.Injector
import com.yahoo.android.vemodule.models.entity.WatchedVideoEntity
import com.yahoo.android.vemodule.repository.WatchHistoryRepository
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.roundToInt

@Singleton
class WatchHistoryManager @Inject constructor(private val watchHistoryRepository: WatchHistoryRepository) : PlaybackPlayTimeChangedListener.Base() {

    companion object {
        private val TAG = WatchHistoryManager::class.java.simpleName
    }

    /**
     * Held weakly so this singleton does not keep a player alive; once the player is collected,
     * get() returns null and callbacks and detach do nothing.
     */
    private var vdmsPlayer: WeakReference<VDMSPlayer?>? = null
    private val watchHistory = hashSetOf<String>()
    private var oldUuid: String = ""

    /**
     * Falls back to true when resources is null; when false, isWatched reports nothing as watched.
     */
    private val isFilteringEnabled = Injector.appContext.resources?.getBoolean(R.bool.ve_module_watch_history_filtering_enabled) ?: true

    init {
        purgeOldWatchedVideos()
        updateWatchVideosList()
    }


    @SuppressLint("CheckResult")
    private fun updateWatchVideosList() {
        // Each emission replaces the set's contents, and errors are only logged: holding {a,b,c}
        // and receiving [b,d], retainAll leaves {b} and addAll gives {b,d}.
        Injector.get().watchHistoryRepository.getWatchedVideos()
                .map { it.map { (uuid) -> uuid } }
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = {
                            PririTraManager.logHandledException(it)
                        },
                        onNext = {
                            watchHistory.retainAll(it)
                            watchHistory.addAll(it)
                        }
                )
    }

    private fun purgeOldWatchedVideos() {
        val periodicWorkRequest = PeriodicWorkRequest.Builder(WatchHistoryJob::class.java, 1, TimeUnit.DAYS)
                .addTag("WatchHistoryJob")
                .build()
        // KEEP leaves an already scheduled job of this name untouched, so constructing again does
        // not restart its daily period.
        WorkManager.getInstance().enqueueUniquePeriodicWork("WatchHistoryJob", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest)
    }

    override fun onPlayTimeChanged(playTimeMs: Long, maxPlayTimeMs: Long) {
        // Stops when there is no player, the player was collected, or the current item has no id.
        val uuid = vdmsPlayer?.get()?.currentMediaItem?.mediaItemIdentifier?.id ?: return
        if (isWatched(uuid)) return

        // Truncates to whole seconds, so 59999 ms becomes 59 s; a duration under one second
        // becomes 0, which would make the percent NaN or infinite.
        val currentPositionInSec = TimeUnit.MILLISECONDS.toSeconds(playTimeMs)
        val durationInSec = TimeUnit.MILLISECONDS.toSeconds(maxPlayTimeMs)

        if (durationInSec == 0L) {
            return
        }

        // Example: 45000 ms of 60000 ms gives 45 / 60 * 100 = 75.
        val percentWatched = (currentPositionInSec / durationInSec.toFloat() * 100f).roundToInt()
        if (videoWasSkipped()) {
            markVideoAsWatched(oldUuid, percentWatched, true)
            oldUuid = uuid
            return
        }


        oldUuid = uuid
        // Marks once position reaches 90 percent of duration, e.g. 54 s of 60 s; later ticks for
        // that id stop at isWatched while filtering is enabled.
        if (!videoWatchThresholdMet(currentPositionInSec, durationInSec)) {
            return
        }
        markVideoAsWatched(uuid = uuid, watchedPercentage = percentWatched, skipped = false)
    }

    fun isWatched(uuid: String): Boolean {
        if (!isFilteringEnabled) return false
        return watchHistory.contains(uuid)
    }

    /**
     * Adding to the set lets isWatched see the id before the repository emits again.
     */
    fun markVideoAsWatched(uuid: String, watchedPercentage: Int, skipped: Boolean) {
        watchHistoryRepository.insertWatchedVideos(listOf(WatchedVideoEntity(uuid, System.currentTimeMillis(), watchedPercentage, skipped)))
        watchHistory.add(uuid)
    }

    private fun videoWasSkipped(): Boolean {
        // todo : implement successive skipped logic
        return false
    }

    private fun videoWatchThresholdMet(currentPositionInSec: Long, durationInSec: Long) = durationInSec * 0.90f <= currentPositionInSec

    /**
     * Re-attaching the same player does nothing; a different live player is detached first, so one
     * player at most reports here.
     */
    fun attach(vdmsPlayer: VDMSPlayer?) {
        val currentPlayer = this.vdmsPlayer?.get()
        if (currentPlayer != null) {
            if (currentPlayer == vdmsPlayer) {
                return
            }
            detach()
        }

        this.vdmsPlayer = WeakReference(vdmsPlayer)
        this.vdmsPlayer?.get()?.addPlaybackPlayTimeChangedListener(this)
    }

    fun detach() {
        this.vdmsPlayer?.get()?.removePlaybackPlayTimeChangedListener(this)
        this.vdmsPlayer = null
    }

    override fun onStall() {}

    override fun onStallTimedOut(videoTimeoutMs: Long, currentPositionMs: Long, timeAfterStallStartMs: Long) {}
}
