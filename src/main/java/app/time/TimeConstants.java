/*
 * Gives a day in milliseconds and a 365-day year in seconds, so the two use different units.
 */
package app.time;

/**
 * Durations used by the analytics library.
 */
public final class TimeConstants {
    public static final long ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L;
    public static final long ONE_YEAR_SECONDS = 365L * 24L * 60L * 60L;

    private TimeConstants() {
    }
}
