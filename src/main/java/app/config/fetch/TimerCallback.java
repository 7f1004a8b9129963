/*
 * Marker type with no methods; ConfigCache casts its instance to ScheduleCallback to call onTimer.
 */
package app.config.fetch;

public interface TimerCallback {
}
