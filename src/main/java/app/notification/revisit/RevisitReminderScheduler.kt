package app.notification.revisit

import android.content.Context

import androidx.work.ExistingWorkPolicy

import app.di.component.AppComponent

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.notification.revisitreminder.RevisitReminderNotificationWorker

import app.analytics2.f
import app.analytics2.h_2
import app.analytics2.k_2

import k.j0.s.j_2

import m.b.c0.c

import org.threeten.bp.Clock
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Schedules the local Revisit reminder notification and
 * determines when the next reminder should be shown.
 */
object RevisitReminderScheduler {
  /**
   * Schedules a worker that shows the next revisit reminder notification.
   *
   * @param context Context used to set up the WorkManager that manages the Work
   * @param remoteConfig config that tells whether the reminder is enabled
   * @param pos the position of the repeat notification
   * @param shouldForceSchedule indicates if we should force schedule a reminder (shorter delay)
   */
  fun scheduleRevisitReminder(
    context: Context,
    remoteConfig: RemoteConfig,
    pos: Int, shouldForceSchedule: Boolean) {
    // Nothing is scheduled or logged when the remote config disables this reminder.
    if (!remoteConfig.shouldShowRevisitReminder()) return
    // Only positions 0 to 3 are scheduled; from 4 on, the cap event is logged and the chain stops.
    if (pos >= 4) {
      k_2.f(
          "notif_revisit_reached_max",
          mapOf("count" to pos.toString()),
          true)
      return
    }

    val delay: Long = when {
      // A forced schedule fires after 5 seconds and skips the Sunday calculation.
      shouldForceSchedule -> 5
      else -> {
        val clock = Clock.systemDefaultZone()
        val now: LocalDateTime = LocalDateTime.now(clock)
        // Both branches aim at 16:00 today adjusted to Sunday, then add whole days: 14 for the
        // first reminder, 21 for later ones. If it is, say, 10:00 and the adjusted time is six
        // hours ahead, the first delay is 1,209,600 + 21,600 = 1,231,200 seconds.
        if (pos != 0) {
          // The time-until term may be negative when the adjusted Sunday 16:00 is already past;
          // the added days keep the total positive.
          TimeUnit.DAYS.toSeconds(21) +
              now.until(LocalDateTime.of(now.year, now.month, now.dayOfMonth, 16, 0, 0, 0)
                  .with(c.m0(DayOfWeek.SUNDAY)), ChronoUnit.SECONDS)
        } else {
          TimeUnit.DAYS.toSeconds(14) +
              now.until(LocalDateTime.of(now.year, now.month, now.dayOfMonth, 16, 0, 0, 0)
                  .with(c.m0(DayOfWeek.SUNDAY)), ChronoUnit.SECONDS)
        }
      }
    }

    // Replaces any pending reminder work with the next one
    j_2.d(context)
        .b("RevisitReminderScheduleHelper", ExistingWorkPolicy.REPLACE,
            k.j0.j_2
                .a(RevisitReminderNotificationWorker::class.java)
                .d(delay, TimeUnit.SECONDS)
                .a()
        )

    // Logs the scheduled reminder with its position and delay
    val type = Config.EventType.STANDARD
    val trigger = Config.EventTrigger.UNCATEGORIZED
    val eventParams = HashMap<String, Any>()
    // The literal event name is never blank, so this check cannot fail here.
    require(!"revisit_reminder_notif_schedule".isBlank()) { "Event name passed in was blank." }
    eventParams["pos"] = pos
    // "cpos" records the delay in seconds, not a position.
    eventParams["cpos"] = delay
    // A logging failure is reported as a handled exception and does not stop the schedule record
    // below.
    try {
      val params = h_2.c()
      params.b(true)
      if (eventParams.isNotEmpty()) {
        params.b.a.put(f.f.a, eventParams)
      }
      k_2.e("revisit_reminder_notif_schedule", type, trigger, params)
    } catch (e: Exception) {
      PririTraManager.logHandledException(Error("Error while logging revisit_reminder_notif_schedule, error: $e"))
    }

    (OtterDroidApplication.component as AppComponent).getDeviceHelper().lastRevisitReminderNotificationSchedule =
        "sequence $pos (${LocalDateTime.now().plusSeconds(
            delay)})"
  }
}
