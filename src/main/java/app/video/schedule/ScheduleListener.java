/*
 * ScheduleManager calls these on load, request completion (onCleared) and errors (onEvent).
 */
package app.video.schedule;

import video.request.VEError;

public interface ScheduleListener {
    void onScheduleLoaded(ScheduleEvent scheduleEvent);

    void onCleared();

    void onEvent(VEError error);
}
