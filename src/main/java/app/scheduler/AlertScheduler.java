/*
 * Turns the current schedule's alerts into timed notifications for registered AlertListeners. On
 * each schedule or config load it fires the alerts already past due, keeps the future ones sorted
 * by date, and arms a single Timer for the earliest. When that timer fires it delivers every alert
 * now due and re-arms for the next. An alert asking for location permission is dropped if
 * permission is already held.
 */
package app.scheduler;

import com.yahoo.android.vemodule.models.VEAlert;

import app.config.model.VERemoteConfigEntity;
import video.request.VEError;
import app.video.schedule.ScheduleEvent;
import app.video.schedule.ScheduleListener;
import app.video.schedule.ScheduleManager;
import app.video.schedule.VideoCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlertScheduler extends Broadcaster<AlertListener> implements ScheduleListener, ConfigListener {
    public final ScheduleManager scheduleManager;
    /**
     * At most one timer is live at a time; scheduleNextAlert cancels the old one before creating a
     * new one.
     */
    public Timer timer;
    public List<VEAlert> alerts;

    public AlertScheduler(ScheduleManager scheduleManager) {
        this.scheduleManager = scheduleManager;
        this.scheduleManager.addListener(this);
        alerts = new ArrayList<>();
    }

    @Override
    public void onScheduleLoaded(ScheduleEvent scheduleEvent) {
        refreshAlerts();
    }

    @Override
    public void onConfigLoaded(VERemoteConfigEntity config) {
        refreshAlerts();
    }

    @Override
    public void onEvent(VEError error) {

    }

    @Override
    public void onCleared() {
    }

    @Override
    public void onConfigError(VEError error) {

    }

    /**
     * A null action name always passes. Only a REQUEST_LOCATION alert, while LocationTracker
     * reports permission, is skipped.
     */
    public final void notifyAlert(VEAlert alert) {
        boolean isValid = true;
        if (alert.getActionName() != null) {
            if (alert.getActionName().equals(VEAlert.AlertActionName.REQUEST_LOCATION)) {
                if (LocationTracker.hasLocationPermission()) {
                    isValid = false;
                }
            }
        }

        if (!isValid) {
            return;
        }

        for (AlertListener listener : listeners) {
            listener.onAlert(alert);
        }
    }

    /**
     * Keeps only alerts strictly later than now. For example, with now = 1000 ms and alerts at 900
     * and 1500, the 900 alert is dropped without notice and the timer fires after 500 ms.
     */
    public final void scheduleNextAlert() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (alerts != null) {
            List<VEAlert> newAlerts = new ArrayList<>();
            for (VEAlert alert: alerts){
                if (alert.getDate().getTime() > new Date().getTime()) {
                    newAlerts.add(alert);
                }
            }
            alerts = newAlerts;
        }

        if (alerts == null || alerts.isEmpty()) {
            return;
        }

        // Sorts the copy built above, not the catalog's list, so index 0 is the earliest pending
        // alert.
        Collections.sort(alerts, (alert1, alert2) -> alert1.getDate().compareTo(alert2.getDate()));
        final VEAlert nextAlert = alerts.get(0);

        // Because the list is sorted, delivery stops at the first alert still in the future. The
        // remainder is stored, and the recursive call arms the next timer.
        TimerTask task = new TimerTask() {
            public void run() {
                if (alerts != null) {
                    List<VEAlert> newAlerts = new ArrayList<>(alerts);
                    while (!newAlerts.isEmpty()) {
                        VEAlert alert = newAlerts.get(0);
                        if (alert.getDate().getTime() <= new Date().getTime()) {
                            notifyAlert(newAlerts.remove(0));
                        } else {
                            break;
                        }
                    }
                    alerts = newAlerts;
                    scheduleNextAlert();
                }
            }
        };

        timer = new Timer();

        long currentTimestamp = new Date().getTime();
        long alertTimestamp = nextAlert.getDate().getTime();
        // The delay is in milliseconds, since getTime returns epoch milliseconds.
        long delay = alertTimestamp - currentTimestamp;

        if (delay < 0) {
            return;
        }

        timer.schedule(task, delay);
    }

    /**
     * With no catalog loaded, it asks for data (not forced, using the last request id) and uses an
     * empty list. Alerts dated strictly before now are delivered at once, then scheduleNextAlert
     * discards them from the stored list.
     */
    public final void refreshAlerts(){
        List<VEAlert> alerts = Collections.emptyList();
        VideoCatalog schedule = scheduleManager.schedule;
        if (schedule == null){
            scheduleManager.networkingManager.requestData(scheduleManager.networkingManager.lastRequestId, false);
        } else {
            alerts = schedule.alerts;
        }

        if (!alerts.isEmpty()) {
            final Date currentDate = new Date();
            for (VEAlert alert : alerts) {
                if (alert.getDate().getTime() < currentDate.getTime()) {
                    notifyAlert(alert);
                }
            }
        }

        this.alerts = alerts;

        scheduleNextAlert();
    }
}
