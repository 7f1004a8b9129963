/*
 * Runs periodically to turn the remote-config "on_demand_notification" entry into a delayed
 * OnDemandNotificationPoster job. It first forces a config refresh, bounded by a timeout, and a
 * refresh failure is only logged. It then reads the entry and skips IDs already in the shared
 * history. The delay comes from the notification window: zero inside the window, and the seconds
 * until the start before it. Expired or unparsable windows are written to history instead of being
 * scheduled. Finally the worker re-enqueues itself after the configured refresh interval, so each
 * run schedules the next.
 */
package com.yahoo.otterdroid.notification

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.analytics.EventTracker.EventBuilder
import app.config.ConfigFetchCompletable
import com.google.gson.Gson
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.config.RemoteConfigConstants
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.model.remote.OnDemandNotification
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Both this worker and the poster use unique work names taken from their class simple names.
 */
class OnDemandNotificationScheduler(private val context: Context, workerParams: WorkerParameters): RxWorker(context, workerParams) {

    private val remoteConfig = Injector.get().remoteConfig()
    private val notificationStore = Injector.get().settings()
    private val gson = Gson()

    override fun createWork(): Single<Result> {
        // When the feature is off, the self-rescheduling at the end of the callable is skipped, so
        // this chain stops.
        if(!remoteConfig.shouldShowOnDemandNotification) {
            return Single.just(Result.success())
        }

        // The refresh runs on the io scheduler and errors if it takes longer than 300 seconds.
        val refreshCompletable = Completable.create(ConfigFetchCompletable(remoteConfig))
            .timeout(300L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())

        // On refresh failure the error is only logged and then dropped, so the
        // callable below still runs with the cached config.
        val loggedRefresh = refreshCompletable.doOnError(RefreshErrorLogger)

        val scheduleNotification = Callable {
            //Schedule notification here
            val notificationJson = remoteConfig.config.getOverriddenJsonObject("on_demand_notification")?.toString()
            val notification = if(notificationJson != null) gson.fromJson(notificationJson, OnDemandNotification::class.java) else null

            notification?.let {
                // History holds IDs that were posted or rejected as expired or invalid.
                if(!notificationStore.getOnDemandNotificationHistory().contains(it.id)) {
                    // -1 is the marker for "do not schedule".
                    var initialDelay = -1L

                    val now = LocalDateTime.now()
                    try {
                        val windowEnd = LocalDateTime.ofInstant(Instant.parse(it.windowEndDateTimeUtc), ZoneId.systemDefault())
                        if(now.isAfter(windowEnd)) {
                            //Time window is already over
                            initialDelay = -1L
                        }
                        else {
                            val windowStart = LocalDateTime.ofInstant(Instant.parse(it.windowStartDateTimeUtc), ZoneId.systemDefault())
                            // With now at 10:00 and the window start at 10:30, the delay is 1800
                            // seconds. If the start has passed but the end has not, the delay is 0
                            // and the notification posts at once.
                            initialDelay = if(now.isBefore(windowStart)) {
                                now.until(windowStart, ChronoUnit.SECONDS)
                            }
                            else {
                                0L
                            }
                        }
                    }
                    catch (ex: Exception) {
                        // An unparsable window time is logged and treated like an expired window.
                        PririTraManager.logHandledException(Throwable("Exception in calculating initial delay for notification: ${it.id}, (${it.windowStartDateTimeUtc} - ${it.windowEndDateTimeUtc})", ex))
                        initialDelay = -1L
                    }

                    if(initialDelay < 0) {
                        // Storing rejected IDs stops the same expired or malformed entry from
                        // being re-evaluated on every later run.
                        notificationStore.addToOnDemandNotificationHistory(it.id)
                    }
                    else {
                        val initialDelayMin = TimeUnit.SECONDS.toMinutes(initialDelay)

                        val dataBuilder = Data.Builder()
                        val inputData = dataBuilder.putString("KEY_ON_DEMAND_NOTIFICATION_OBJECT", Gson().toJson(it)).build()
                        // REPLACE means a newly scheduled poster supersedes any poster still
                        // pending.
                        WorkManager.getInstance(context).enqueueUniqueWork(
                            OnDemandNotificationPoster::class.java.simpleName,
                            ExistingWorkPolicy.REPLACE,
                            OneTimeWorkRequestBuilder<OnDemandNotificationPoster>()
                                .setInitialDelay(initialDelay, TimeUnit.SECONDS)
                                .setInputData(inputData)
                                .build()
                        )

                        //Log event
                        EventBuilder(
                            "on_demand_notif_schedule",
                            EventType.STANDARD,
                            EventTrigger.UNCATEGORIZED)
                            .apply {
                                addParam("msg_id", notification.id)
                            }
                            .apply {
                                addParam("title", notification.title)
                            }
                            .apply {
                                addParam("slk", notification.deeplinkUri)
                            }
                            .send()

                        // Stores the ID together with the estimated local post time, now plus the
                        // delay.
                        notificationStore.setLastScheduledOnDemandNotification(
                            "${notification.id} (${LocalDateTime.now().plusSeconds(initialDelay).toString()})")
                    }
                }
            }

            //Schedule self after remote config refresh interval
            WorkManager.getInstance(context).enqueueUniqueWork(
                OnDemandNotificationScheduler::class.java.simpleName,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<OnDemandNotificationScheduler>()
                    .setInitialDelay(TimeUnit.HOURS.toMinutes(Injector.get()
                        .remoteConfig().config.getInt(RemoteConfigConstants.KEY_REMOTE_CONFIG_REFRESH_INTERVAL_HR, RemoteConfigConstants.DEFAULT_REMOTE_CONFIG_REFRESH_INTERVAL_HR).toLong()), TimeUnit.MINUTES)
                    .build()
            )

            Result.success()
        }

        // onErrorComplete drops the already-logged refresh error, so toSingle always evaluates the
        // callable and the worker emits its Result.
        return loggedRefresh.onErrorComplete().toSingle(scheduleNotification)
    }

    /**
     * Wraps the refresh error in a Throwable with a message and reports it as a handled exception.
     */
    object RefreshErrorLogger: Consumer<Throwable> {
        override fun accept(t: Throwable) {
            PririTraManager.logHandledException(Throwable("RemoteConfig force refresh failed.", t))
        }
    }
}
