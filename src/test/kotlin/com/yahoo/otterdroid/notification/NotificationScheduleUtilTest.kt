/*
 * Checks the delays, in seconds, from a fixed local time to the next reminder slots. The cases
 * cover the same week, the following week and whole weeks added.
 */
package com.yahoo.otterdroid.notification

import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.LocalDateTime

class NotificationScheduleUtilTest {
    // 2024-06-07 is a Friday.
    private val friday10am = LocalDateTime.of(2024, 6, 7, 10, 0)

    @Test
    fun upcomingReminderTimesNeverLieInThePast() {
        // From Friday 10:00 to Sunday 16:00 is 2 days and 6 hours, which is 194400 seconds.
        assertEquals(2 * 86400L + 6 * 3600L, NotificationScheduleUtil.getInitialDelayForUpcomingSunday4PM(friday10am))
        // Saturday 21:00 is past Saturday 20:00, so the reminder goes to the next week.
        val saturday9pm = LocalDateTime.of(2024, 6, 8, 21, 0)
        assertEquals(7 * 86400L - 3600L, NotificationScheduleUtil.getInitialDelayForUpcomingSaturday8PM(saturday9pm))
    }

    @Test
    fun revisitDelaysAddWholeWeeksToTheComingSunday() {
        // Two weeks, 1209600 seconds, are added to the same Friday-to-Sunday delay.
        assertEquals(14 * 86400L + 2 * 86400L + 6 * 3600L, NotificationScheduleUtil.getInitialDelayForSunday4PMIn2Weeks(friday10am))
        // On Sunday after 16:00 the coming Sunday is today, so one hour comes off.
        val sunday5pm = LocalDateTime.of(2024, 6, 9, 17, 0)
        assertEquals(21 * 86400L - 3600L, NotificationScheduleUtil.getInitialDelayForSunday4PMIn3Weeks(sunday5pm))
    }
}
