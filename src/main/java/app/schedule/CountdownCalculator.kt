package app.schedule

import m.b.c0.c
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

object CountdownCalculator {

    /**
     * Returns the number of seconds until the desired weekday/time, counted from the provided
     * [currentTime].
     * @param isLeagueStart When true, the time is not moved to next week even if it has already passed.
     */
    fun secondsUntil(dayOfWeek: DayOfWeek, hour: Int, minute: Int, currentTime: LocalDateTime,
                     isLeagueStart: Boolean): Long {
        // Today's date with the requested time, seconds and nanos zeroed, before the weekday is
        // moved.
        val desiredDateTimeThisWeek = LocalDateTime.of(currentTime.year, currentTime.month,
                currentTime.dayOfMonth, hour, minute, 0, 0)

        // Moves to the given weekday; the amount of the shift depends on the adjuster that c.m0
        // returns.
        val finalDateTime = desiredDateTimeThisWeek.with(c.m0(dayOfWeek))
        // If the time has already passed, use the same time next week.
        if ((!isLeagueStart) && currentTime.isAfter(finalDateTime)) {
            // next() is strictly after. Example: Saturday 21:00 aiming at Saturday 20:00 gives 7
            // days minus 1 hour, 601200 seconds.
            return currentTime.until(finalDateTime.with(TemporalAdjusters.next(dayOfWeek)), ChronoUnit.SECONDS)
        }

        return currentTime.until(finalDateTime, ChronoUnit.SECONDS)
    }

    /**
     * Returns the number of seconds until Saturday 20:00, counted from the provided [currentTime].
     */
    fun secondsUntilSaturdayEvening(currentTime: LocalDateTime): Long {
        // Passing isLeagueStart false means a past Saturday 20:00 rolls on to next week.
        return secondsUntil(DayOfWeek.SATURDAY, 20, 0,
                currentTime, false)
    }

    /**
     * Returns the number of seconds until Sunday 16:00, counted from the provided [currentTime].
     */
    fun secondsUntilSundayEvening(currentTime: LocalDateTime): Long {
        return secondsUntil(DayOfWeek.SUNDAY, 16, 0, currentTime,
                false)
    }

}
