/*
 * Carries the raw schedule response that ScheduleManager sends to listeners.
 */
package app.video.schedule;

import com.yahoo.android.vemodule.models.network.VEScheduleResponse;

public class ScheduleEvent {
    public VEScheduleResponse response;
}
