/*
 * Schedules a chain of new-content reminder notifications through WorkManager, with at most one
 * reminder queued at a time. maybeScheduleInitialNotification resets the stored sequence to 0 and
 * starts the chain. scheduleNotificationForSequence checks the remote switch and the cap, then
 * hands off to the private scheduler. The private scheduler turns the sequence into a delay in
 * seconds, enqueues the worker, logs an event and stores a readable summary in settings. Nothing
 * here advances the sequence, so each later call must pass the next number itself.
 */
package com.yahoo.otterdroid.notification.newcontentreminder

import android.content.Context
import android.util.Log
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.quatador.mobile.analytics.OathAnalytics
import app.analytics.EventTracker
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.notification.NotificationScheduleUtil
import java.util.concurrent.TimeUnit
import org.threeten.bp.Clock
import org.threeten.bp.LocalDateTime

/**
 * Holds the logic needed for scheduling New content reminder notification.
 */
object NewContentReminderScheduleHelper {

    private const val TAG = "NewContentReminderScheduleHelper"

    const val INITIAL_NOTIFICATION_SCHEDULE_THRESHOLD_SEC = 300L // 5 minutes

    /**
     * Only sequences 0 through 9 are scheduled; a call with 10 or more logs telemetry and stops,
     * so one chain has at most ten reminders.
     */
    const val NOTIFICATION_SEQUENCE_NO_MORE_SCHEDULING = 10

    fun maybeScheduleInitialNotification(context: Context, remoteConfig: RemoteConfig, settings: Settings) {
        if (!remoteConfig.shouldShowNewContentReminder) {
            return
        }
        // The stored sequence is reset on every call, with no once-only flag, so calling this
        // again restarts the chain from 0.
        settings.setNewContentNotificationSequence(0)
        scheduleNotificationForSequence(context, remoteConfig, 0)
    }

    fun scheduleNotificationForSequence(
            context: Context,
            remoteConfig: RemoteConfig,
            sequence: Int,
            forDebug: Boolean = false) {
        // This check is repeated here because callers can reach this method directly with any
        // sequence.
        if (!remoteConfig.shouldShowNewContentReminder) {
            return
        }
        // Stop the schedule at the cap
        if (sequence >= NOTIFICATION_SEQUENCE_NO_MORE_SCHEDULING) {
            OathAnalytics.logTelemetryEvent(
                    "notif_new_content_reached_max",
                    mapOf("count" to sequence.toString()),
                    true)
            return
        }
        Log.i(TAG, "Schedule the next New content reminder notification (sequence: $sequence).")

        // With forDebug set, the computed delay is replaced by 5 seconds.
        scheduleWorkerForNotificationSequence(context, sequence, forDebug)
    }

    @VisibleForTesting
    fun getDelayForNotificationSequence(
            @IntRange(from = 0, to = 9) notificationSequence: Int,
            nowClock: Clock = Clock.systemDefaultZone()): Long {
        // The time is read from nowClock so tests can pin the current moment.
        val now = LocalDateTime.now(nowClock)
        // 0: Sat, 1: Sun, 2: Sat, 3: Sun, 4: Sat, 5: Sun, 6: Sat, 7: Sun, 8: Sat, 9: Sun
        return when (notificationSequence) {
            // Even sequences use the Saturday 8 PM slot and odd ones the Sunday 4 PM slot. For 6
            // and 8, 604800 seconds (7 days) are added, so the reminder skips a week. Any sequence
            // outside 0–9 falls to the else branch and gets a delay of 0.
            0, 2, 4 -> NotificationScheduleUtil.getInitialDelayForUpcomingSaturday8PM(now)
            1, 3, 5 -> NotificationScheduleUtil.getInitialDelayForUpcomingSunday4PM(now)
            6, 8 -> NotificationScheduleUtil.getInitialDelayForUpcomingSaturday8PM(now) + TimeUnit.DAYS.toSeconds(7) // one week later
            7, 9 -> NotificationScheduleUtil.getInitialDelayForUpcomingSunday4PM(now)
            else -> 0L
        }
    }

    private fun scheduleWorkerForNotificationSequence(
            context: Context,
            @IntRange(from = 0, to = 9) sequence: Int,
            forDebug: Boolean = false) {
        val initialDelay = if (forDebug) {
            5L
        } else {
            getDelayForNotificationSequence(sequence)
        }
        Log.i(
                TAG,
                "Schedule a new content reminder notification: " +
                        "sequence ($sequence), initialDelay ($initialDelay sec).")

        // Using TAG as the unique name with REPLACE cancels any pending reminder from this helper,
        // so only the newest one stays queued. After enqueueing, an event is logged with pos set
        // to the sequence and cpos set to the delay, and settings keep a "sequence N (time)"
        // summary.
        WorkManager.getInstance(context).enqueueUniqueWork(
                TAG,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(NewContentReminderNotificationWorker::class.java)
                        .setInitialDelay(initialDelay, TimeUnit.SECONDS)
                        .build())

        // Log schedule
        EventTracker.createEvent("new_content_notif_schedule")
                .addParam("pos", sequence)
                .addParam("cpos", initialDelay)
                .send()

        // For setting
        Injector.get().settings().setLastScheduledNewContentReminderNotification("sequence $sequence (" +
                NotificationScheduleUtil.getTimeStringFromInitialDelay(initialDelay) + ")")
    }
}
