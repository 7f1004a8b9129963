package com.yahoo.otterdroid.notification

import java.util.concurrent.TimeUnit

import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

/**
 * Utility class that calculates delays used for scheduling notification jobs.
 */
object NotificationScheduleUtil {

    // Returns a time string representation in the local zone
    // initialDelaySec denotes the initial delay we set when scheduling a notification job
    fun getTimeStringFromInitialDelay(initialDelaySec: Long): String {
        // Uses the system clock and zone, so the result can differ from a delay computed from
        // another currentTime.
        val initialTime = LocalDateTime.now().plusSeconds(initialDelaySec)
        return initialTime.toString()
    }

    // Parse UTC time. returns as a localtime
    fun parseUtcTimeToLocalDateTime(utcDateTime: String,
                                    zoneId: ZoneId = ZoneId.systemDefault()) : LocalDateTime {
        // Instant.parse needs an ISO-8601 instant ending in Z, such as "2000-01-01T00:00:00Z", and
        // throws otherwise.
        return LocalDateTime.ofInstant(Instant.parse(utcDateTime), zoneId)
    }

    fun getInitialDelayForSunday4PMIn2Weeks(currentTime: LocalDateTime): Long {
        // Fourteen days is 1,209,600 seconds, added to the delay to the coming Sunday 16:00, which
        // can be negative if that time is past today.
        return TimeUnit.DAYS.toSeconds(14) + getInitialDelay(DayOfWeek.SUNDAY, 16, 0, currentTime)
    }

    fun getInitialDelayForSunday4PMIn3Weeks(currentTime: LocalDateTime): Long {
        // Twenty-one days is 1,814,400 seconds; the same negative case holds when it is Sunday
        // after 16:00.
        return TimeUnit.DAYS.toSeconds(21) + getInitialDelay(DayOfWeek.SUNDAY, 16, 0, currentTime)
    }

    fun getInitialDelayForUpcomingSaturday8PM(currentTime: LocalDateTime): Long {
        // Passing false makes a Saturday 20:00 already past today move to the next Saturday, so
        // the delay is never negative.
        return getInitialDelay(DayOfWeek.SATURDAY, 20,0, currentTime, false)
    }

    fun getInitialDelayForUpcomingSunday4PM(currentTime: LocalDateTime): Long {
        return getInitialDelay(DayOfWeek.SUNDAY, 16, 0, currentTime, false)
    }

    /**
     * @param:
     *  * dayOfWeek - the upcoming day of the week at which we display notification.
     *  * ex: DayOfWeek.FRIDAY
     *  * hourOfDay - in 24 hour time, ex: 20
     *  * minuteOfHour - ex: 30
     *  * currentTime - current time
     *  * ignoreHourMin - if set to true, a target time that has already passed today is not pushed to next week
     *
     * @returns: initial delay in seconds.
     */
    private fun getInitialDelay(dayOfWeek: DayOfWeek, hourOfDay: Int, minuteOfHour: Int,
                                currentTime: LocalDateTime, ignoreHourMin: Boolean = true): Long {

        // set target time then set to the nextOrSame
        // ex: DayOfWeek.TUESDAY then set to next or same Friday
        var targetTime = LocalDateTime.of(currentTime.year, currentTime.month, currentTime.dayOfMonth, hourOfDay, minuteOfHour, 0, 0)
        // nextOrSame keeps today when it is already the target day. For example, Friday 10:00 with
        // target Sunday 16:00 gives a delay of 2 days and 6 hours, or 194,400 seconds.
        targetTime = targetTime.with(TemporalAdjusters.nextOrSame(dayOfWeek))

        // TODO: refactor this so we don't have to two similar but different implementations
        if (ignoreHourMin) {
            // Can be negative: Sunday 17:00 with target Sunday 16:00 gives -3600.
            return currentTime.until(targetTime, ChronoUnit.SECONDS)
        }

        // if the target day is today but the target time has already passed,
        // push it to the same day next week
        if (currentTime.isAfter(targetTime)) {
            // Only happens when today is the target day; next() moves forward exactly seven days.
            targetTime = targetTime.with(TemporalAdjusters.next(dayOfWeek))
        }

        return currentTime.until(targetTime, ChronoUnit.SECONDS)
    }
}
