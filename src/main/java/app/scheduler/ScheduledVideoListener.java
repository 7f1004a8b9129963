/*
 * Callback for a scheduled video that is being delivered, fired for each listener by
 * ScheduledVideoScheduler.dispatchVideo.
 */
package app.scheduler;

import com.yahoo.android.vemodule.models.VEScheduledVideo;

public interface ScheduledVideoListener {
    void onVideoScheduled(VEScheduledVideo video);
}
