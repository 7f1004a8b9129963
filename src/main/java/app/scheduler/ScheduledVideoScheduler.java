/*
 * Times the delivery of scheduled videos to ScheduledVideoListener instances. When the
 * ScheduleManager reports a loaded schedule, or a config loads, reloadVideos pulls the list and
 * immediately dispatches entries already in the past. scheduleNextDispatch then keeps only future
 * entries, sorts them by date and posts dispatchRunnable on the main-thread Handler for the
 * earliest one. When that fires, dispatchDueVideos sends every entry now due and re-arms for the
 * next, so timer-driven dispatches run on the main thread.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.yahoo.android.vemodule.models.VEScheduledVideo;

import app.config.model.VERemoteConfigEntity;
import app.video.schedule.ScheduleEvent;
import app.video.schedule.ScheduleListener;
import app.video.schedule.ScheduleManager;
import video.request.VEError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScheduledVideoScheduler extends Broadcaster<ScheduledVideoListener> implements ScheduleListener, ConfigListener {

    public final ScheduleManager store;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable instance, so removeCallbacks in scheduleNextDispatch can cancel the
     * pending post and at most one dispatch is queued at a time.
     */
    public final Runnable dispatchRunnable = this::dispatchDueVideos;

    /**
     * Holds only future entries in date order after scheduleNextDispatch runs, and is null when
     * the store returned null.
     */
    public List<VEScheduledVideo> scheduledVideos;

    public ScheduledVideoScheduler(ScheduleManager store) {
        this.store = store;
        // Registering with the store routes its schedule events to onScheduleLoaded; the contains
        // check stops a second registration from delivering each event twice.
        if (!store.listeners.contains(this)) {
            store.listeners.add(this);
        }
        scheduledVideos = new ArrayList<>();
    }

    @Override
    public void onConfigLoaded(VERemoteConfigEntity configEntity) {
        reloadVideos();
    }

    @Override
    public void onConfigError(VEError error) {
    }

    public final void dispatchVideo(VEScheduledVideo video) {
        for (ScheduledVideoListener listener : listeners) {
            listener.onVideoScheduled(video);
        }
    }

    public final void dispatchDueVideos() {
        if (scheduledVideos != null) {
            // Works on a copy and relies on the ascending order set by scheduleNextDispatch, so it
            // stops at the first entry still in the future. Example: entries at now-1s and now+4s
            // send the first and keep the second.
            List<VEScheduledVideo> videos = new ArrayList<>(scheduledVideos);

            while (!videos.isEmpty() && videos.get(0).getDate().getTime() <= new Date().getTime()) {
                VEScheduledVideo video = videos.remove(0);
                dispatchVideo(video);
            }

            scheduledVideos = videos;

            // Re-arms the timer for the next remaining entry; without this, only one batch would
            // ever be delivered.
            scheduleNextDispatch();
        }
    }

    public final void scheduleNextDispatch() {
        // Cancels any pending post first, so a reload replaces the timer instead of adding a
        // second one.
        mainHandler.removeCallbacks(dispatchRunnable);
        if (scheduledVideos != null) {
            // Builds a new list, so the store's list stored by reloadVideos is never sorted in
            // place.
            List<VEScheduledVideo> relevantVideos = new ArrayList<>();
            for (VEScheduledVideo video : scheduledVideos) {
                if (video.getDate().getTime() > new Date().getTime()) relevantVideos.add(video);
            }
            scheduledVideos = relevantVideos;
        }

        if (scheduledVideos != null && !scheduledVideos.isEmpty()) {
            Collections.sort(scheduledVideos, (o1, o2) -> o1.getDate().compareTo(o2.getDate()));
            // Example: if the earliest entry is 5000 ms ahead, the delay is 5000 ms.
            long nextScheduleTime = Math.max(0, scheduledVideos.get(0).getDate().getTime() - new Date().getTime());
            // Clamped to zero in case the clock moves forward between the filter and this line, so
            // a callback is still scheduled.
            if (nextScheduleTime >= 0) {
                // The next scheduled video is in the future,
                // we'll delay sending it to listeners based on its scheduled time
                mainHandler.postDelayed(dispatchRunnable, nextScheduleTime);
            }
        }
    }

    @Override
    public void onEvent(VEError error) {
        // no-op
    }

    @Override
    public void onScheduleLoaded(ScheduleEvent scheduleEvent) {
        reloadVideos();
    }

    public final void reloadVideos() {
        List<VEScheduledVideo> newScheduledVideos = store.getScheduledVideos();
        // New scheduled videos might contain videos that should have been dispatched
        // when the scheduler was not active
        if (newScheduledVideos != null) {
            Date now = new Date();
            for (VEScheduledVideo video : newScheduledVideos) {
                if (video.getDate().getTime() < now.getTime()) {
                    dispatchVideo(video);
                }
            }
        }

        // If the store returns null, nothing is scheduled: scheduleNextDispatch cancels the
        // pending post and skips the null list.
        scheduledVideos = newScheduledVideos;
        scheduleNextDispatch();
    }

    @Override
    public void onCleared() {
        // no-op
    }
}
