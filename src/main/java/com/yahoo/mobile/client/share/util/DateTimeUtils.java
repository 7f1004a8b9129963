/*
 * Turns timestamps and durations into display strings taken from the app's string resources.
 * getDeltaDisplayInfo measures how long ago a timestamp was and picks the largest whole unit along
 * with a singular or plural format. getDeltaDisplayString and formatTimestampIntoTextView both
 * render that result, and the latter enlarges the number. The short time and duration helpers fall
 * back to built-in patterns when a resource lookup throws IllegalArgumentException. The static
 * helpers choose a date pattern by whether a date falls near now or in the current year.
 */
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.yapps.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateTimeUtils {

    public static final String TAG = "DateTimeUtils";

    /**
     * Used for every resource lookup in the instance methods.
     */
    private Context mContext;

    /**
     * Callers pass formatString to String.format together with number, so it is expected to take a
     * single integer argument.
     */
    public static class DateTimeInfo {
        public String formatString;
        public long number;
    }

    public DateTimeUtils(Context context) {
        mContext = context;
    }

    public final String getShortTimeFormat(long timestamp){
        String shortTimeFormat = "h:mma";
        try {
            shortTimeFormat = mContext.getString(R.string.yapps_short_time_format);
        } catch (IllegalArgumentException ignored) {}
        return DateFormat.format(shortTimeFormat, timestamp).toString();
    }

    public final String getShortDurationFormat(long start, long end) {

        // The elapsed milliseconds are formatted as if they were a moment after the epoch, so the
        // time fields read as hours, minutes and seconds of elapsed time.
        long duration = end - start;
        String formatText = "s 'sec'";
        try {
            formatText = mContext.getString(R.string.yapps_duration_format_seconds);
        } catch (IllegalArgumentException ignored) {}

        // The hour check comes first; the minute check applies only to durations of an hour or less.
        if (duration > 1000 * 60 * 60) {
            // greater than 1 hour
            formatText = "h 'hours,' m 'min,' s 'sec'";
            try {
                formatText = mContext.getString(R.string.yapps_duration_format_hours);
            } catch (IllegalArgumentException ignored) {}
        } else if (duration > 1000 * 60) {
            // greater than 1 minute
            formatText = "m 'min,' s 'sec'";
            try {
                formatText = mContext.getString(R.string.yapps_duration_format_minutes);
            } catch (IllegalArgumentException ignored) {}
        }


        // Example: 90,000 ms is over one minute but not over one hour, so the minutes pattern
        // gives 1 min, 30 sec. Exactly 60,000 ms still uses the seconds pattern because both
        // checks are strict.
        SimpleDateFormat df = new SimpleDateFormat(formatText);
        // Fixing the zone to GMT keeps the local offset from being added to the elapsed time.
        df.setTimeZone(TimeZone.getTimeZone("GMT + 0"));
        return df.format(duration);
    }

    public final String getDeltaDisplayString(long timestamp) {
        DateTimeInfo deltas = getDeltaDisplayInfo(timestamp);
        // The unit count from getDeltaDisplayInfo is a long and fills the format's integer
        // specifier.
        String timeString = String.format(deltas.formatString, deltas.number);
        return timeString;
    }

    public final void formatTimestampIntoTextView(TextView view, long timestamp) {

        DateTimeInfo dateTimeInfo = getDeltaDisplayInfo(timestamp);

        // The number's position in the formatted text equals the position of %d in the pattern,
        // provided nothing earlier in the pattern changes length when formatted. The span then
        // covers as many characters as the number has digits; for example, %d at index 0 with
        // number 12 enlarges characters 0 and 1 by 1.2 times.
        int digitStartIndex = dateTimeInfo.formatString.indexOf("%d");
        String timeNumberString = "" + dateTimeInfo.number;
        if (digitStartIndex != -1) {
            String timeString = String.format(dateTimeInfo.formatString, dateTimeInfo.number);
            SpannableString timeStringWithPretty = new SpannableString(timeString);
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
            timeStringWithPretty.setSpan(relativeSizeSpan, digitStartIndex, digitStartIndex
                    + timeNumberString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            view.setText(timeStringWithPretty, TextView.BufferType.SPANNABLE);
        } else {
            // Without %d, the format string is shown as it is, with no number.
            view.setText(dateTimeInfo.formatString);
        }
    }

    public final DateTimeInfo getDeltaDisplayInfo(long timestamp) {

        // Time delta calculation, in seconds
        long delta = (System.currentTimeMillis() - timestamp) / 1000;
        // delta is in whole seconds, truncated. The branches try 365-day years, 30-day months,
        // days, hours and minutes from largest to smallest, so the first unit with at least one
        // whole count wins.
        int resource;

        // item's date is older than 1 year (365 days)
        if ((delta / 31536000L) > 0) {

            delta /= 31536000L;

            resource = delta == 1 ?
                    R.string.yapps_year_1 :
                    R.string.yapps_year_n;

            // item's date is older than 1 month (30 days)
        } else if ((delta / 2592000L) > 0) {

            delta /= 2592000L;

            resource = delta == 1 ?
                    R.string.yapps_month_1 :
                    R.string.yapps_month_n;

            // item's date is older than 1 day
        } else if ((delta / 86400L) > 0) {

            // Example: 100,000 s is under 30 days but holds 1 whole day, so delta becomes 1 and
            // the singular day format is chosen; 200,000 s gives 2 days and the plural format.
            delta /= 86400L;

            resource = delta == 1 ?
                    R.string.yapps_day_1 :
                    R.string.yapps_day_n;

            // item's date is older than 1 hour
        } else if ((delta / 3600L) > 0) {

            delta /= 3600L;

            resource = delta == 1 ?
                    R.string.yapps_hr_1 :
                    R.string.yapps_hr_n;

            // item's date is older than 1 minute
        } else if ((delta / 60L) > 0) {

            delta /= 60L;

            resource = delta == 1 ?
                    R.string.yapps_min_1 :
                    R.string.yapps_min_n;

            // item's date is less than 1 minute
        } else {

            // This branch is reached for deltas under a minute and for future timestamps, whose
            // negative delta fails every unit check. A delta of 0, 1 or any negative value selects
            // the singular form.
            resource = delta > 1 ?
                    R.string.yapps_sec_n :
                    R.string.yapps_sec_1;
        }

        DateTimeInfo dateTimeInfo = new DateTimeInfo();
        // Clamps 0 and negative deltas to 1, so a timestamp at or after now displays as one
        // second.
        dateTimeInfo.number = delta < 1 ? 1 : delta;
        // Unlike the other lookups, this one has no fallback pattern.
        dateTimeInfo.formatString = mContext.getResources().getString(resource);

        return dateTimeInfo;
    }

    public static boolean isDateToday(Date date) {
        // This is not a calendar-day test but an 18-hour window on either side of now. At 09:00,
        // for example, a time of 16:00 on the previous day (17 hours earlier) counts as today.
        Date today = new Date();
        //Within 18 hours either way, probably today.
        return (today.getTime() - 18 * DateUtils.HOUR_IN_MILLIS <= date.getTime() &&
                today.getTime() + 18 * DateUtils.HOUR_IN_MILLIS >= date.getTime());
    }

    public static boolean isYearCurrent(Date date) {
        // Both calendars use the default time zone, so the year is compared as seen locally.
        Calendar currentCal = new GregorianCalendar();
        Calendar toCheck    = new GregorianCalendar();
        toCheck.setTime(date);

        return (currentCal.get(Calendar.YEAR) == toCheck.get(Calendar.YEAR));
    }

    public static String getFormattedDate(Date date, Context context) {
        // The today test runs first, so a date within 18 hours of now but in a different year
        // still shows only its time.
        if (isDateToday(date)) {
            return DateFormat.getTimeFormat(context).format(date);
        } else if (isYearCurrent(date)){
            return DateFormat.format(context.getString(R.string.yapps_date_format_month_day), date).toString();
        } else {
            return DateFormat.format(context.getString(R.string.yapps_date_format_month_day_year), date).toString();
        }
    }

    /**
     * compressed picks the short or long pattern, and the device's 24-hour setting picks the
     * matching variant, giving four possible resources.
     */
    public static String getFormattedDateTime(Date date, Context context, boolean compressed) {
        if (compressed) {
            if (DateFormat.is24HourFormat(context)) {
                return DateFormat.format(context.getString(R.string.yapps_date_time_format_short_24), date).toString();
            } else {
                return DateFormat.format(context.getString(R.string.yapps_date_time_format_short), date).toString();
            }
        } else {
            if (DateFormat.is24HourFormat(context)) {
                return DateFormat.format(context.getString(R.string.yapps_date_time_format_long_24), date).toString();
            } else {
                return DateFormat.format(context.getString(R.string.yapps_date_time_format_long), date).toString();
            }
        }
    }

}
