package app.notification.newcontent

import android.content.Context

import androidx.work.ExistingWorkPolicy

import app.di.component.AppComponent
import app.schedule.CountdownCalculator

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.notification.newcontentreminder.NewContentReminderNotificationWorker

import app.analytics2.f
import app.analytics2.h_2
import app.analytics2.k_2

import k.j0.s.j_2

import org.threeten.bp.Clock
import org.threeten.bp.LocalDateTime

import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Schedules the local new content reminder notification and
 * determines when the next reminder should be shown.
 */
object NewContentReminderScheduler {
  /**
   * Schedules a worker that shows the next new content reminder notification.
   *
   * @param context Context used to set up the WorkManager that manages the Work
   * @param remoteConfig config that tells whether the reminder is enabled
   * @param pos the position of the repeat notification
   * @param shouldForceSchedule indicates if we should force schedule a reminder (shorter delay)
   */
  fun scheduleNewContentReminder(context: Context, remoteConfig: RemoteConfig, pos: Int, shouldForceSchedule: Boolean) {
    // Nothing is scheduled or logged when the remote config disables this reminder.
    if (!remoteConfig.shouldShowNewContentReminder()) return
    // Positions 0 to 9 are scheduled; from 10 on, the cap event is logged with the count and the
    // chain stops.
    if (pos >= 10) {
      k_2.f(
          "notif_new_content_reached_max",
          mapOf("count" to pos.toString()),
          true)
      return
    }

    // Delay is in seconds; a forced schedule fires after 5 seconds regardless of position.
    val delay: Long = when {
      shouldForceSchedule -> 5
      else -> {
        val clock = Clock.systemDefaultZone()
        val now: LocalDateTime = LocalDateTime.now(clock)
        // Even positions target Saturday evening and odd ones Sunday evening; 6 and 8 add a
        // further week, so they land seven days later than 0, 2 and 4.
        when (pos) {
          0, 2, 4 -> CountdownCalculator.secondsUntilSaturdayEvening(now)
          1, 3, 5 -> CountdownCalculator.secondsUntilSundayEvening(now)
          6, 8 -> CountdownCalculator.secondsUntilSaturdayEvening(now) +
              TimeUnit.DAYS.toSeconds(7)
          // Positions 7 and 9 get no extra week, unlike 6 and 8.
          7, 9 -> CountdownCalculator.secondsUntilSundayEvening(now)
          else -> 0
        }
      }
    }

    // Replaces any pending reminder work with the next one
    j_2.d(context)
        .b("NewContentReminderScheduleHelper", ExistingWorkPolicy.REPLACE,
            k.j0.j_2.a(NewContentReminderNotificationWorker::class.java)
                .d(delay, TimeUnit.SECONDS)
                .a())

    // Logs the scheduled reminder with its position and delay
    val type = Config.EventType.STANDARD
    val trigger = Config.EventTrigger.UNCATEGORIZED
    val eventParams = HashMap<String, Any>()
    // The literal event name is never blank, so this check cannot fail here.
    require(!"new_content_notif_schedule".isBlank()) { "Event name passed in was blank." }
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
      k_2.e("new_content_notif_schedule", type, trigger, params)
    } catch (e: Exception) {
      PririTraManager.logHandledException(Error("Error while logging new_content_notif_schedule, error: $e"))
    }

    (OtterDroidApplication.component as AppComponent).getDeviceHelper().lastNewContentReminderNotificationSchedule =
        "sequence $pos (${LocalDateTime.now().plusSeconds(
            delay)})"
  }
}
