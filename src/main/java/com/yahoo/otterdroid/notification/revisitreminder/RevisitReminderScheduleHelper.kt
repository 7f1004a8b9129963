/*
 * Schedules a chain of up to four revisit reminders through WorkManager, each aimed at a Sunday 4
 * PM slot. maybeScheduleInitialNotification uses a persisted flag so the chain starts only once.
 * maybeScheduleNotification checks the remote switch and the cap before the private scheduler
 * computes a delay, enqueues the worker, logs an event and records a summary. Callers must pass
 * each following sequence themselves.
 */
package com.yahoo.otterdroid.notification.revisitreminder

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
 * Holds the logic needed for scheduling Revisit reminder notification.
 */
object RevisitReminderScheduleHelper {

    private const val TAG = "RevisitReminderScheduleHelper"

    // 0: Sun, 1: Sun, 2: Sun, 3: Sun
    const val NOTIFICATION_SEQUENCE_NO_MORE_SCHEDULING = 4

    fun maybeScheduleInitialNotification(context: Context, remoteConfig: RemoteConfig, settings: Settings) {
        // The flag is set only when the remote switch is on, so if the feature is off now,
        // enabling it later still starts the chain. Once the flag is set, later calls do nothing.
        if (remoteConfig.shouldShowRevisitReminder &&
                !settings.getInitialRevisitReminderNotificationScheduled()) {
            settings.setInitialRevisitReminderNotificationScheduled(true)
            settings.setRevisitReminderNotificationSequence(0)
            maybeScheduleNotification(context, remoteConfig, 0)
        }
    }

    fun maybeScheduleNotification(
            context: Context,
            remoteConfig: RemoteConfig,
            sequence: Int,
            forDebug: Boolean = false) {
        if (!remoteConfig.shouldShowRevisitReminder) {
            return
        }
        // Stop the schedule at the cap
        if (sequence >= NOTIFICATION_SEQUENCE_NO_MORE_SCHEDULING) {
            // Sequences 0 through 3 are scheduled; 4 or more logs telemetry and ends the chain.
            OathAnalytics.logTelemetryEvent(
                    "notif_revisit_reached_max",
                    mapOf("count" to sequence.toString()),
                    true)
            return
        }
        Log.i(TAG, "Schedule the next revisit reminder notification (sequence: $sequence).")

        scheduleWorkerForNotificationSequence(context, sequence, forDebug)
    }

    @VisibleForTesting
    fun getDelayForNotificationSequence(
            @IntRange(from = 0, to = 3) notificationSequence: Int,
            nowClock: Clock = Clock.systemDefaultZone()): Long {
        val now = LocalDateTime.now(nowClock)
        // 0: Sun, 1: Sun, 2: Sun, 3: Sun
        return when (notificationSequence) {
            // Sequence 0 waits for the Sunday two weeks out, and every other value waits for the
            // Sunday three weeks out. Because else also catches out-of-range values, a sequence of
            // 7 still gets the three-week delay rather than 0.
            0 -> NotificationScheduleUtil.getInitialDelayForSunday4PMIn2Weeks(now)
            else -> NotificationScheduleUtil.getInitialDelayForSunday4PMIn3Weeks(now)
        }
    }

    private fun scheduleWorkerForNotificationSequence(
            context: Context,
            @IntRange(from = 0, to = 3) sequence: Int,
            forDebug: Boolean = false) {
        // With forDebug set, the computed delay is replaced by 5 seconds.
        val initialDelay = if (forDebug) {
            5L
        } else {
            getDelayForNotificationSequence(sequence)
        }
        Log.i(
                TAG,
                "Schedule a revisit reminder notification: " +
                        "sequence ($sequence), initialDelay ($initialDelay sec).")

        // Its unique name differs from the new-content helper's, so REPLACE here only displaces a
        // pending revisit reminder. The logged event records the sequence as pos and the delay in
        // seconds as cpos.
        WorkManager.getInstance(context).enqueueUniqueWork(
                TAG,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(RevisitReminderNotificationWorker::class.java)
                        .setInitialDelay(initialDelay, TimeUnit.SECONDS)
                        .build())

        // Log schedule
        EventTracker.createEvent("revisit_reminder_notif_schedule")
                .addParam("pos", sequence)
                .addParam("cpos", initialDelay)
                .send()

        // For setting
        Injector.get().settings().setLastScheduledRevisitReminderNotification("sequence $sequence (" +
                NotificationScheduleUtil.getTimeStringFromInitialDelay(initialDelay) + ")")
    }
}
